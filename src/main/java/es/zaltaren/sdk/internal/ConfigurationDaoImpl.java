/*
 * Stores an account's remote configuration in two tables: configuration holds one date per
 * organizationId, and configuration_values holds name/value rows whose configurationId is that
 * organizationId. Reads and writes run inside Room transactions, so a read sees the date and
 * values together, and a write either fully applies or is rolled back.
 */
package es.zaltaren.sdk.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ConfigurationDao over the SDK database.
 */
public final class ConfigurationDaoImpl implements ConfigurationDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<RemoteConfigurationValue> valuesAdapter;

    public ConfigurationDaoImpl(RoomDatabase database) {
        this.database = database;
        // The adapter binds name, value and configurationId in that order to the INSERT OR REPLACE
        // statement, so a row that clashes on a unique key replaces the stored one.
        valuesAdapter = new EntityInsertionAdapter<RemoteConfigurationValue>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `configuration_values` (`name`,`value`,`configurationId`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RemoteConfigurationValue entity) {
                statement.bindString(1, entity.name);
                statement.bindString(2, entity.value);
                statement.bindString(3, entity.configurationId);
            }
        };
    }

    @Override
    public ConfigurationWithValues get(String organizationId) {
        String date = null;
        List<RemoteConfigurationValue> values = new ArrayList<>();
        // Both queries run in one transaction so the date and the values come from the same state
        // of the database.
        database.beginTransaction();
        try {
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT date FROM configuration WHERE organizationId = ?", 1);
            query.bindString(1, organizationId);
            try (Cursor cursor = DBUtil.query(database, query, false, null)) {
                if (cursor.moveToFirst()) {
                    date = cursor.getString(0);
                }
            } finally {
                // release returns the query to Room's pool. The variable is then reused for the
                // values query.
                query.release();
            }
            query = RoomSQLiteQuery.acquire("SELECT name, value FROM configuration_values WHERE configurationId = ?", 1);
            query.bindString(1, organizationId);
            try (Cursor cursor = DBUtil.query(database, query, false, null)) {
                while (cursor.moveToNext()) {
                    values.add(new RemoteConfigurationValue(cursor.getString(0), cursor.getString(1), organizationId));
                }
            } finally {
                query.release();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // With no configuration row for the account, the result is null even when value rows exist
        // for it.
        return date == null ? null : new ConfigurationWithValues(new ConfigurationHeaders(organizationId, date), values);
    }

    @Override
    public void insert(ConfigurationHeaders headers) {
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues row = new ContentValues();
            row.put("organizationId", headers.organizationId);
            row.put("date", headers.date);
            // This updates the existing row first and inserts only when no row matched, so each
            // organizationId keeps a single date.
            if (db.update("configuration", SQLiteDatabase.CONFLICT_NONE, row, "organizationId = ?",
                    new Object[] {headers.organizationId}) == 0) {
                db.insert("configuration", SQLiteDatabase.CONFLICT_NONE, row);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insert(RemoteConfigurationValue... values) {
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        database.beginTransaction();
        try {
            for (RemoteConfigurationValue value : values) {
                // Every account that appears among the values has its old rows removed before the
                // new ones are written, so stale names do not survive. An account listed several
                // times is simply deleted again. With no values, nothing is deleted or inserted.
                db.delete("configuration_values", "configurationId = ?", new Object[] {value.configurationId});
            }
            // The deletes and the inserts share the transaction, so a failed insert rolls the
            // deletes back too.
            valuesAdapter.insert(Arrays.asList(values));
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
