package es.zaltaren.sdk.internal;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ConfigurationDao over the SDK database.
 */
public final class ConfigurationDaoImpl implements ConfigurationDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<ConfigurationHeaders> headersAdapter;
    private final EntityInsertionAdapter<RemoteConfigurationValue> valuesAdapter;

    public ConfigurationDaoImpl(RoomDatabase database) {
        this.database = database;
        headersAdapter = new EntityInsertionAdapter<ConfigurationHeaders>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `configuration` (`organizationId`,`date`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ConfigurationHeaders entity) {
                statement.bindString(1, entity.organizationId);
                statement.bindString(2, entity.date);
            }
        };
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
        database.beginTransaction();
        try {
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT date FROM configuration WHERE organizationId = ?", 1);
            query.bindString(1, organizationId);
            try (Cursor cursor = DBUtil.query(database, query, false, null)) {
                if (cursor.moveToFirst()) {
                    date = cursor.getString(0);
                }
            } finally {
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
        return date == null ? null : new ConfigurationWithValues(new ConfigurationHeaders(organizationId, date), values);
    }

    @Override
    public void insert(ConfigurationHeaders headers) {
        headersAdapter.insert(headers);
    }

    @Override
    public void insert(RemoteConfigurationValue... values) {
        database.beginTransaction();
        try {
            valuesAdapter.insert(Arrays.asList(values));
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
