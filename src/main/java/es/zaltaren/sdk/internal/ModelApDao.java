/*
 * Room data access for the model_aps table, whose rows pair a building id and a type with a
 * numeric id. Inserts go through an INSERT OR REPLACE adapter and deletes through reusable shared
 * statements. Reads build their SQL, bind parameters in placeholder order and map cursor rows to
 * BuildingModelKey or BuildingMatch. Each write runs in its own transaction, and every method
 * first asserts it is not inside a suspending transaction.
 */
package es.zaltaren.sdk.internal;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ModelApDao implements ModelApsDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<BuildingModelKey> insertAdapter;
    public final SharedSQLiteStatement deleteByBuildingStatement;
    public final SharedSQLiteStatement deleteAllStatement;

    public ModelApDao(RoomDatabase database) {
        this.database = database;
        // Binds buildingId to placeholder 1, type to 2 and modelId to 3; null strings go through
        // bindNull instead of bindString.
        insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                BuildingModelKey entry = (BuildingModelKey) value;
                String buildingId = entry.buildingId;
                if (buildingId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, buildingId);
                }
                String type = entry.type;
                if (type == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, type);
                }
                statement.bindLong(3, entry.modelId);
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, a row that clashes with a stored row on a unique or primary key
                // replaces it rather than aborting the insert.
                return "INSERT OR REPLACE INTO `model_aps` (`buildingId`,`type`,`id`) VALUES (?,?,?)";
            }
        };
        deleteByBuildingStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM model_aps WHERE buildingId = ?";
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM model_aps";
            }
        };
    }

    /**
     * Counts, per given building, the rows of the given type whose id is in ids. Results are
     * ordered by that count, highest first. Buildings with no matching row do not appear.
     */
    @Override
    public List<BuildingMatch> countMatchesPerBuilding(List<String> buildingIds, List<Long> ids, String type) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("\n");
        builder.append("        SELECT buildingId, COUNT(*) as matches");
        builder.append("\n");
        builder.append("        FROM model_aps");
        builder.append("\n");
        builder.append("        WHERE type = ");
        builder.append("?");
        builder.append("\n");
        builder.append("            AND id IN (");
        int idCount = ids.size();
        StringUtil.appendPlaceholders(builder, idCount);
        builder.append(")");
        builder.append("\n");
        builder.append("            AND buildingId IN (");
        int buildingIdCount = buildingIds.size();
        StringUtil.appendPlaceholders(builder, buildingIdCount);
        // The parameter count is ids.size() + 1 + buildingIds.size(). For example, with 3 ids and
        // 2 buildings there are 6 parameters: type at 1, ids at 2 to 4 and buildings at 5 and 6.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(")").append("\n")
                .append("        GROUP BY buildingId").append("\n").append("        ORDER BY COUNT(*) DESC")
                .append("\n").append("        ").toString(), idCount + 1 + buildingIdCount);
        if (type == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, type);
        }
        int index = 2;
        for (Long id : ids) {
            if (id == null) {
                query.bindNull(index);
            } else {
                query.bindLong(index, id);
            }
            index++;
        }
        // idCount + 2 skips the type slot and every id slot, so with 3 ids the first building
        // binds at index 5.
        int buildingIndex = idCount + 2;
        for (String buildingId : buildingIds) {
            if (buildingId == null) {
                query.bindNull(buildingIndex);
            } else {
                query.bindString(buildingIndex, buildingId);
            }
            buildingIndex++;
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        ArrayList<BuildingMatch> matches;
        try {
            matches = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Columns are read by position: 0 is buildingId and 1 is the COUNT(*) alias from
                // the SELECT list.
                String buildingId = cursor.isNull(0) ? null : cursor.getString(0);
                int matchCount = cursor.getInt(1);
                matches.add(new BuildingMatch(buildingId, matchCount));
            }
        } finally {
            // Closing the cursor and releasing the pooled query in finally keeps both from leaking
            // if reading a row throws.
            cursor.close();
            query.release();
        }
        return matches;
    }

    @Override
    public List<BuildingModelKey> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM model_aps", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        ArrayList<BuildingModelKey> entries;
        try {
            // Here columns are found by name, so the column order of SELECT * does not matter; a
            // missing column makes the lookup throw.
            int buildingIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "buildingId");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            entries = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String buildingId = cursor.isNull(buildingIdIndex) ? null : cursor.getString(buildingIdIndex);
                String type = cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex);
                long id = cursor.getLong(idIndex);
                entries.add(new BuildingModelKey(buildingId, type, id));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return entries;
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released after endTransaction in
        // finally, so it goes back to its shared slot even if the delete throws.
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(statement);
        }
    }

    @Override
    public void deleteByBuilding(String buildingId) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteByBuildingStatement.acquire();
        // A null buildingId binds NULL, and buildingId = NULL is never true in SQL, so that call
        // deletes no rows.
        if (buildingId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, buildingId);
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByBuildingStatement.release(statement);
        }
    }

    @Override
    public void insertAll(List<BuildingModelKey> entries) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // All entries are inserted in one transaction; if any insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
            insertAdapter.insert(entries);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
