/*
 * Backs GeofenceDatabase with a single table, StoredGeofence, whose rows hold an id, a latitude, a
 * longitude and a radius. createOpenHelper creates the table, records the identity hash and checks
 * on each open that the table still has the expected columns. geofenceDao hands out one DAO for
 * the database's lifetime.
 */
package es.zaltaren.sos.googlegeofencing.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import geofence.GeofenceDao;
import geofence.GeofenceDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/** Room's implementation of GeofenceDatabase, schema 1: the table StoredGeofence. */
public final class GeofenceDatabase_Impl extends GeofenceDatabase {
  /**
   * Written into room_master_table when the tables are created and passed to RoomOpenHelper as
   * both identity hashes, so Room can compare the stored hash with this schema when it opens the
   * database.
   */
  private static final String IDENTITY_HASH = "5b1f0c3e9d2a4f6b8c7e1d0a2b3c4d5e";

  /**
   * Volatile so the double-checked locking in geofenceDao publishes a fully built DAO to other
   * threads.
   */
  private volatile GeofenceDao _geofenceDao;

  @Override
  public void clearAllTables() {
    // Room throws here when it is called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `StoredGeofence`");
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction even when the delete throws; without setTransactionSuccessful having
      // run, the delete is rolled back.
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, and only StoredGeofence is watched for changes.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "StoredGeofence");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 1.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The id is the text primary key, so each geofence identifier is stored once, and every
        // column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StoredGeofence` (`id` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `radius` REAL NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `StoredGeofence`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Sets mDatabase before the invalidation tracker starts, since the tracker works on this
        // open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(4);
        // Only id has primary-key position 1; the other columns have 0, and all four are not null.
        _columns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columns.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columns.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columns.put("radius", new TableInfo.Column("radius", "REAL", true, 0, null, 1));
        final TableInfo _info = new TableInfo("StoredGeofence", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(_db, "StoredGeofence");
        // Any difference in columns, keys or indices fails validation, and the message lists the
        // expected and found table so the mismatch can be read off.
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "StoredGeofence(geofence.StoredGeofence).\n"
                  + " Expected:\n" + _info + "\n Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The helper keeps the configured database name and runs the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public GeofenceDao geofenceDao() {
    // The first check skips the lock once the DAO exists; the second, inside the lock, stops two
    // threads from each making one.
    if (_geofenceDao == null) {
      synchronized (this) {
        if (_geofenceDao == null) {
          _geofenceDao = new GeofenceDaoImpl(this);
        }
      }
    }
    return _geofenceDao;
  }
}
