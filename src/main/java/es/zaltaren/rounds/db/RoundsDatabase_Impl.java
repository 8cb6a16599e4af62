/*
 * Room database implementation holding two tables, RoundExecutionCall and ExecutionLog, at schema
 * version 2. The open helper built in createOpenHelper creates the tables on first use, drops them
 * on destructive migration, checks the live schema against the expected column layout, and
 * forwards lifecycle events to any registered callbacks. The invalidation tracker watches the same
 * two tables, and each DAO accessor lazily builds one implementation bound to this database.
 */
package es.zaltaren.rounds.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.ExecutionLogDao;
import dao.ExecutionLogDaoImpl;
import dao.RoundExecutionCallDao;
import dao.RoundExecutionCallDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class RoundsDatabase_Impl extends RoundsDatabase {
  /**
   * Volatile so that the unsynchronized null check in the getter sees a fully built DAO published
   * by another thread.
   */
  private volatile RoundExecutionCallDao _roundExecutionCallDao;

  private volatile ExecutionLogDao _executionLogDao;

  @Override
  public void clearAllTables() {
    // Fails on the main thread unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RoundExecutionCall`");
      _db.execSQL("DELETE FROM `ExecutionLog`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction is ended first because the checkpoint and VACUUM run after it, and VACUUM
      // is skipped while an outer transaction is still open, since SQLite refuses VACUUM inside a
      // transaction.
      super.endTransaction();
      // A full WAL checkpoint copies the deletions into the main database file so that VACUUM can
      // reclaim the freed pages.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, and writes to either named table notify observers
    // registered with this tracker.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RoundExecutionCall","ExecutionLog");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate's version number, 2, is the schema version compared against the stored database
    // version to decide whether migrations run.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RoundExecutionCall` (`timestamp` INTEGER NOT NULL, `executionId` TEXT NOT NULL, `end` TEXT NOT NULL, `status` TEXT, `incidence_description` TEXT, `priority` INTEGER NOT NULL, PRIMARY KEY(`executionId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ExecutionLog` (`roundExecutionId` TEXT NOT NULL, `date` TEXT NOT NULL, `type` TEXT NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`roundExecutionId`, `date`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the identity hash that Room compares with the first hash passed to
        // RoomOpenHelper when the database opens; a mismatch means the schema changed without a
        // version bump.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dc884c7392712cf920659eea340d7dc8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `RoundExecutionCall`");
        _db.execSQL("DROP TABLE IF EXISTS `ExecutionLog`");
        // Each registered callback is told of the destructive migration after both tables are
        // dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and the invalidation tracker are set up before user callbacks
        // run, so the callbacks can already query through Room.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text-search sync triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsRoundExecutionCall = new HashMap<String, TableInfo.Column>(6);
        _columnsRoundExecutionCall.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        // The fourth argument is the primary-key position: 0 for ordinary columns, and 1 for
        // executionId as the sole key.
        _columnsRoundExecutionCall.put("executionId", new TableInfo.Column("executionId", "TEXT", true, 1, null, 1));
        _columnsRoundExecutionCall.put("end", new TableInfo.Column("end", "TEXT", true, 0, null, 1));
        _columnsRoundExecutionCall.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        _columnsRoundExecutionCall.put("incidence_description", new TableInfo.Column("incidence_description", "TEXT", false, 0, null, 1));
        _columnsRoundExecutionCall.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoundExecutionCall = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoundExecutionCall = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoundExecutionCall = new TableInfo("RoundExecutionCall", _columnsRoundExecutionCall, _foreignKeysRoundExecutionCall, _indicesRoundExecutionCall);
        final TableInfo _existingRoundExecutionCall = TableInfo.read(_db, "RoundExecutionCall");
        // Any difference from the table actually found, in columns, types, nullability or key
        // positions, fails validation with both descriptions in the message.
        if (!_infoRoundExecutionCall.equals(_existingRoundExecutionCall)) {
          return new RoomOpenHelper.ValidationResult(false, "RoundExecutionCall(es.zaltaren.rounds.db.model.RoundExecutionCall).\n"
                  + " Expected:\n" + _infoRoundExecutionCall + "\n"
                  + " Found:\n" + _existingRoundExecutionCall);
        }
        final HashMap<String, TableInfo.Column> _columnsExecutionLog = new HashMap<String, TableInfo.Column>(4);
        _columnsExecutionLog.put("roundExecutionId", new TableInfo.Column("roundExecutionId", "TEXT", true, 1, null, 1));
        // ExecutionLog has a composite key, so roundExecutionId is position 1 and date is position
        // 2; swapping them would fail validation against a table keyed (roundExecutionId, date).
        _columnsExecutionLog.put("date", new TableInfo.Column("date", "TEXT", true, 2, null, 1));
        _columnsExecutionLog.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsExecutionLog.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExecutionLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExecutionLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExecutionLog = new TableInfo("ExecutionLog", _columnsExecutionLog, _foreignKeysExecutionLog, _indicesExecutionLog);
        final TableInfo _existingExecutionLog = TableInfo.read(_db, "ExecutionLog");
        if (!_infoExecutionLog.equals(_existingExecutionLog)) {
          return new RoomOpenHelper.ValidationResult(false, "ExecutionLog(es.zaltaren.rounds.db.model.ExecutionLog).\n"
                  + " Expected:\n" + _infoExecutionLog + "\n"
                  + " Found:\n" + _existingExecutionLog);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "dc884c7392712cf920659eea340d7dc8", "a787073c14a01267cc80a2faf90949bf");
    // The helper factory from the configuration builds the SQLite helper with this callback, using
    // the configured database name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are declared.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO interface is mapped to the converter classes its implementation says it needs, and
    // Room checks these against the converters supplied in the configuration.
    _typeConvertersMap.put(RoundExecutionCallDao.class, RoundExecutionCallDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ExecutionLogDao.class, ExecutionLogDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public RoundExecutionCallDao getEventsDao() {
    // Double-checked locking: the fast path skips the lock once the DAO is built, and the second
    // check inside the lock stops two threads from each creating an implementation.
    if (_roundExecutionCallDao != null) {
      return _roundExecutionCallDao;
    } else {
      synchronized(this) {
        if(_roundExecutionCallDao == null) {
          _roundExecutionCallDao = new RoundExecutionCallDaoImpl(this);
        }
        return _roundExecutionCallDao;
      }
    }
  }

  @Override
  public ExecutionLogDao getRoundsDao() {
    // Uses the same lazy, single-instance pattern as getEventsDao.
    if (_executionLogDao != null) {
      return _executionLogDao;
    } else {
      synchronized(this) {
        if(_executionLogDao == null) {
          _executionLogDao = new ExecutionLogDaoImpl(this);
        }
        return _executionLogDao;
      }
    }
  }
}
