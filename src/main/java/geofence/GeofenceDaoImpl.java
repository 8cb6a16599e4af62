/*
 * Room's DAO for StoredGeofence. The constructor prepares one insert adapter and one shared delete
 * statement over the database. insertAll and deleteAll run these inside a transaction that commits
 * only if no exception is thrown, while getAll reads every row through a cursor into new
 * StoredGeofence objects. Each method first asserts it is not running inside a suspending
 * transaction.
 */
package geofence;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/** Room's implementation of GeofenceDao over the table StoredGeofence. */
public final class GeofenceDaoImpl implements GeofenceDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<StoredGeofence> insertion;
    private final SharedSQLiteStatement deleteAll;

    public GeofenceDaoImpl(RoomDatabase db) {
        this.db = db;
        // Binds an entity's four fields to the placeholders in column order, with the primary key
        // id first.
        this.insertion = new EntityInsertionAdapter<StoredGeofence>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `StoredGeofence` (`id`,`latitude`,`longitude`,`radius`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, StoredGeofence geofence) {
                // Index 1 matches the first placeholder, because SQLite bind indices start at 1.
                statement.bindString(1, geofence.id);
                statement.bindDouble(2, geofence.latitude);
                statement.bindDouble(3, geofence.longitude);
                statement.bindDouble(4, geofence.radius);
            }
        };
        // One compiled DELETE statement is reused across calls, and acquire and release hand it
        // out and take it back.
        this.deleteAll = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM StoredGeofence";
            }
        };
    }

    @Override
    public void insertAll(List<StoredGeofence> geofences) {
        db.assertNotSuspendingTransaction();
        // The whole batch shares one transaction, so either every geofence is written or, on an
        // exception, none is.
        db.beginTransaction();
        try {
            insertion.insert(geofences);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<StoredGeofence> getAll() {
        // Takes zero arguments. The query object comes from Room's pool and is handed back by
        // release in the finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StoredGeofence", 0);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // Column positions are looked up by name once, before the loop. A missing column
            // throws rather than reading the wrong field.
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int latitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int longitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int radius = CursorUtil.getColumnIndexOrThrow(cursor, "radius");
            // Sized from the row count so the list need not grow. An empty table gives an empty
            // list, never null.
            List<StoredGeofence> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // radius is read with getFloat to match the entity's float field, while latitude
                // and longitude stay doubles.
                result.add(new StoredGeofence(cursor.getString(id), cursor.getDouble(latitude),
                        cursor.getDouble(longitude), cursor.getFloat(radius)));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void deleteAll() {
        db.assertNotSuspendingTransaction();
        // Acquired before the transaction begins and released after it ends in the finally block,
        // so the shared statement is handed back even when the delete fails.
        SupportSQLiteStatement statement = deleteAll.acquire();
        db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteAll.release(statement);
        }
    }
}
