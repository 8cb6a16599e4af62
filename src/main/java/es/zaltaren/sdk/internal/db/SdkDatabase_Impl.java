/*
 * Builds and manages the SQLite database behind SdkDatabase through Room. createOpenHelper
 * installs a RoomOpenHelper delegate that creates seven tables (realtime, model_aps,
 * realtime_found_items, configuration, configuration_values, indoor_pois, poi_categories), drops
 * them on destructive migration, enables foreign keys on open and checks on each validation that
 * the file's schema matches what this code expects. createInvalidationTracker names the same seven
 * tables so observers learn of writes. clearAllTables empties them in one transaction, and four
 * accessors lazily create and cache one DAO each, handing this database to its constructor.
 */
package es.zaltaren.sdk.internal.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import es.zaltaren.sdk.internal.PoiDatabaseDao;
import es.zaltaren.sdk.internal.ModelApsDao;
import es.zaltaren.sdk.internal.ModelApDao;
import es.zaltaren.sdk.internal.PoiDao;
import es.zaltaren.sdk.internal.RealtimeDao;
import es.zaltaren.sdk.internal.RealtimeDaoImpl;
import es.zaltaren.sdk.internal.ConfigurationDao;
import es.zaltaren.sdk.internal.ConfigurationDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
final public class SdkDatabase_Impl extends SdkDatabase {
	/**
	 * Each cached DAO starts null and is set once, under the instance lock, by its accessor;
	 * volatile lets a thread that reads it outside the lock see a fully constructed object.
	 */
	private volatile PoiDao _poiDao;
	private volatile ModelApsDao _modelApDao;
	private volatile ConfigurationDao _configurationDao;

	private volatile RealtimeDao _realtimeDao;

	/**
	 * Nothing is set up here; the base RoomDatabase later calls createOpenHelper and
	 * createInvalidationTracker with the builder's configuration.
	 */
	public SdkDatabase_Impl() {
	}

	/**
	 * Wraps the schema delegate in a RoomOpenHelper and asks the configured factory for the SQLite
	 * helper that opens the named file with it as callback.
	 */
	@Override
	public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
		// 7 is the schema version given to the delegate; a file at a different version goes
		// through migration, or through dropAllTables and createAllTables when destructive
		// migration applies.
		final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
			@Override
			public void createAllTables(final SupportSQLiteDatabase db) {
				// The first 13 columns are NOT NULL; cartesianBearingDegrees through snr may be
				// null, and onValidateSchema must mirror exactly that split.
				db.execSQL("CREATE TABLE IF NOT EXISTS `realtime` (`id` TEXT NOT NULL, `userEmail` TEXT NOT NULL, `sessionId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `provider` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `bearingDegrees` REAL NOT NULL, `bearingRadians` REAL NOT NULL, `quality` TEXT NOT NULL, `bearingQuality` TEXT NOT NULL, `cartesianBearingDegrees` REAL, `x` REAL, `y` REAL, `buildingId` TEXT, `floorId` TEXT, `closestBuildingId` TEXT, `snr` REAL, PRIMARY KEY(`id`))");
				db.execSQL("CREATE TABLE IF NOT EXISTS `model_aps` (`buildingId` TEXT NOT NULL, `type` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`buildingId`, `type`, `id`))");
				// Key is the triple (id, type, realtimePositionId); deleting a realtime row also
				// deletes its found items, but only while foreign keys are on, which onOpen
				// ensures.
				db.execSQL("CREATE TABLE IF NOT EXISTS `realtime_found_items` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `lat` REAL NOT NULL, `long` REAL NOT NULL, `x` REAL, `y` REAL, `realtimePositionId` TEXT NOT NULL, PRIMARY KEY(`id`, `type`, `realtimePositionId`), FOREIGN KEY(`realtimePositionId`) REFERENCES `realtime`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
				db.execSQL("CREATE TABLE IF NOT EXISTS `configuration` (`organizationId` TEXT NOT NULL, `date` TEXT NOT NULL, PRIMARY KEY(`organizationId`))");
				// ON UPDATE CASCADE means changing a configuration's organizationId rewrites
				// configurationId in its values, and deleting the configuration removes them.
				db.execSQL("CREATE TABLE IF NOT EXISTS `configuration_values` (`name` TEXT NOT NULL, `value` TEXT NOT NULL, `configurationId` TEXT NOT NULL, PRIMARY KEY(`configurationId`, `name`), FOREIGN KEY(`configurationId`) REFERENCES `configuration`(`organizationId`) ON UPDATE CASCADE ON DELETE CASCADE )");
				db.execSQL("CREATE TABLE IF NOT EXISTS `indoor_pois` (`accountIdentifier` TEXT NOT NULL, `poiIdentifier` TEXT NOT NULL, `name` TEXT NOT NULL, `infoHtml` TEXT NOT NULL, `poiCategoryIdentifier` TEXT NOT NULL, `poiCategoryIdentifiers` TEXT NOT NULL, `customFields` TEXT NOT NULL, `position_buildingIdentifier` TEXT NOT NULL, `position_floorIdentifier` TEXT NOT NULL, `position_latitude` REAL NOT NULL, `position_longitude` REAL NOT NULL, `position_x` REAL NOT NULL, `position_y` REAL NOT NULL, PRIMARY KEY(`accountIdentifier`, `poiIdentifier`))");
				// Non-unique index so lookups by poiCategoryIdentifier avoid a full scan;
				// validation expects it under this exact name.
				db.execSQL("CREATE INDEX IF NOT EXISTS `index_indoor_pois_poiCategoryIdentifier` ON `indoor_pois` (`poiCategoryIdentifier`)");
				db.execSQL("CREATE TABLE IF NOT EXISTS `poi_categories` (`accountIdentifier` TEXT NOT NULL, `poiCategoryIdentifier` TEXT NOT NULL, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `unselectedIconUrl` TEXT, `selectedIconUrl` TEXT, `unselectedIconBase64` TEXT, `selectedIconBase64` TEXT, `isPublic` INTEGER NOT NULL, `customFields` TEXT NOT NULL, PRIMARY KEY(`accountIdentifier`, `poiCategoryIdentifier`))");
				// Records the schema identity string; RoomOpenHelper compares the stored value
				// with the one given to its constructor each time the file is opened.
				db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f4f3b5714b794e826f1e564c54d8117f')");
			}

			@Override
			public void dropAllTables(final SupportSQLiteDatabase db) {
				// Each drop uses IF EXISTS, so a partly created or already empty file does not
				// fail here.
				db.execSQL("DROP TABLE IF EXISTS `realtime`");
				db.execSQL("DROP TABLE IF EXISTS `model_aps`");
				db.execSQL("DROP TABLE IF EXISTS `realtime_found_items`");
				db.execSQL("DROP TABLE IF EXISTS `configuration`");
				db.execSQL("DROP TABLE IF EXISTS `configuration_values`");
				db.execSQL("DROP TABLE IF EXISTS `indoor_pois`");
				db.execSQL("DROP TABLE IF EXISTS `poi_categories`");
				// Registered callbacks hear of the destructive migration only after every table is
				// gone, and in registration order.
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onDestructiveMigration(db);
					}
				}
			}

			@Override
			public void onCreate(final SupportSQLiteDatabase db) {
				// Runs after createAllTables for a new file, so callbacks can already write to the
				// tables.
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onCreate(db);
					}
				}
			}

			@Override
			public void onOpen(final SupportSQLiteDatabase db) {
				// The open database is stored before anything else so the invalidation tracker and
				// callbacks work against it.
				mDatabase = db;
				// SQLite starts each connection with foreign keys off; without this the CASCADE
				// rules on realtime_found_items and configuration_values would be ignored.
				db.execSQL("PRAGMA foreign_keys = ON");
				internalInitInvalidationTracker(db);
				if (mCallbacks != null) {
					for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
						mCallbacks.get(_i).onOpen(db);
					}
				}
			}

			@Override
			public void onPreMigrate(final SupportSQLiteDatabase db) {
				// Removes any full-text-search sync triggers before migrations change tables; no
				// table here is declared as full-text.
				DBUtil.dropFtsSyncTriggers(db);
			}

			@Override
			public void onPostMigrate(final SupportSQLiteDatabase db) {
			}

			// Builds the expected shape of each table, reads the real one from the file and
			// returns a failure at the first mismatch, so later tables are not checked once one
			// fails.
			@Override
			public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
				final HashMap<String, TableInfo.Column> _columnsRealtime = new HashMap<String, TableInfo.Column>(20);
				// Arguments are name, declared type, not-null flag, primary key position (0 if not
				// in the key), default value and origin; here id is the first and only key column.
				_columnsRealtime.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtime.put("userEmail", new TableInfo.Column("userEmail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtime.put("sessionId", new TableInfo.Column("sessionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtime.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtime.put("provider", new TableInfo.Column("provider", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtime.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtime.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtime.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtime.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtime.put("bearingDegrees", new TableInfo.Column("bearingDegrees", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtime.put("bearingRadians", new TableInfo.Column("bearingRadians", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtime.put("quality", new TableInfo.Column("quality", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtime.put("bearingQuality", new TableInfo.Column("bearingQuality", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				// notNull is false because the column was created without NOT NULL; flipping
				// either side alone makes the comparison fail.
				_columnsRealtime.put("cartesianBearingDegrees", new TableInfo.Column("cartesianBearingDegrees", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtime.put("x", new TableInfo.Column("x", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtime.put("y", new TableInfo.Column("y", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtime.put("buildingId", new TableInfo.Column("buildingId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtime.put("floorId", new TableInfo.Column("floorId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtime.put("closestBuildingId", new TableInfo.Column("closestBuildingId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtime.put("snr", new TableInfo.Column("snr", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				final HashSet<TableInfo.ForeignKey> _foreignKeysRealtime = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesRealtime = new HashSet<TableInfo.Index>(0);
				// The expected TableInfo bundles the columns with empty foreign key and index
				// sets, since realtime declares neither.
				final TableInfo _infoRealtime = new TableInfo("realtime", _columnsRealtime, _foreignKeysRealtime, _indicesRealtime);
				final TableInfo _existingRealtime = TableInfo.read(db, "realtime");
				// TableInfo.read queries the live table; a missing column, changed type,
				// nullability or key order makes equals return false.
				if (!_infoRealtime.equals(_existingRealtime)) {
					// The message names the table and its entity class and prints expected against
					// found, which is what a maintainer sees when validation fails.
					return new RoomOpenHelper.ValidationResult(false, "realtime(es.zaltaren.sdk.internal.db.RealtimePosition).\n"
							+ " Expected:\n" + _infoRealtime + "\n"
							+ " Found:\n" + _existingRealtime);
				}
				final HashMap<String, TableInfo.Column> _columnsModelAps = new HashMap<String, TableInfo.Column>(3);
				// Positions 1, 2, 3 follow PRIMARY KEY(buildingId, type, id); reordering the key
				// in createAllTables requires renumbering here.
				_columnsModelAps.put("buildingId", new TableInfo.Column("buildingId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsModelAps.put("type", new TableInfo.Column("type", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsModelAps.put("id", new TableInfo.Column("id", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
				final HashSet<TableInfo.ForeignKey> _foreignKeysModelAps = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesModelAps = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoModelAps = new TableInfo("model_aps", _columnsModelAps, _foreignKeysModelAps, _indicesModelAps);
				final TableInfo _existingModelAps = TableInfo.read(db, "model_aps");
				if (!_infoModelAps.equals(_existingModelAps)) {
					return new RoomOpenHelper.ValidationResult(false, "model_aps(es.zaltaren.sdk.internal.db.ModelAp).\n"
							+ " Expected:\n" + _infoModelAps + "\n"
							+ " Found:\n" + _existingModelAps);
				}
				final HashMap<String, TableInfo.Column> _columnsRealtimeFoundItems = new HashMap<String, TableInfo.Column>(7);
				_columnsRealtimeFoundItems.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtimeFoundItems.put("type", new TableInfo.Column("type", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtimeFoundItems.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtimeFoundItems.put("long", new TableInfo.Column("long", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtimeFoundItems.put("x", new TableInfo.Column("x", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsRealtimeFoundItems.put("y", new TableInfo.Column("y", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				// realtimePositionId is the third key column, matching PRIMARY KEY(id, type,
				// realtimePositionId), while lat and long, with position 0, stay outside it.
				_columnsRealtimeFoundItems.put("realtimePositionId", new TableInfo.Column("realtimePositionId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
				final HashSet<TableInfo.ForeignKey> _foreignKeysRealtimeFoundItems = new HashSet<TableInfo.ForeignKey>(1);
				// ForeignKey takes referenced table, on-delete action, on-update action, then
				// local and referenced columns, matching ON DELETE CASCADE and ON UPDATE NO
				// ACTION.
				_foreignKeysRealtimeFoundItems.add(new TableInfo.ForeignKey("realtime", "CASCADE", "NO ACTION", Arrays.asList("realtimePositionId"), Arrays.asList("id")));
				final HashSet<TableInfo.Index> _indicesRealtimeFoundItems = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoRealtimeFoundItems = new TableInfo("realtime_found_items", _columnsRealtimeFoundItems, _foreignKeysRealtimeFoundItems, _indicesRealtimeFoundItems);
				final TableInfo _existingRealtimeFoundItems = TableInfo.read(db, "realtime_found_items");
				if (!_infoRealtimeFoundItems.equals(_existingRealtimeFoundItems)) {
					return new RoomOpenHelper.ValidationResult(false, "realtime_found_items(es.zaltaren.sdk.internal.db.RealtimeFoundItem).\n"
							+ " Expected:\n" + _infoRealtimeFoundItems + "\n"
							+ " Found:\n" + _existingRealtimeFoundItems);
				}
				final HashMap<String, TableInfo.Column> _columnsConfiguration = new HashMap<String, TableInfo.Column>(2);
				_columnsConfiguration.put("organizationId", new TableInfo.Column("organizationId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsConfiguration.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				final HashSet<TableInfo.ForeignKey> _foreignKeysConfiguration = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesConfiguration = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoConfiguration = new TableInfo("configuration", _columnsConfiguration, _foreignKeysConfiguration, _indicesConfiguration);
				final TableInfo _existingConfiguration = TableInfo.read(db, "configuration");
				if (!_infoConfiguration.equals(_existingConfiguration)) {
					return new RoomOpenHelper.ValidationResult(false, "configuration(es.zaltaren.sdk.internal.db.RemoteConfiguration).\n"
							+ " Expected:\n" + _infoConfiguration + "\n"
							+ " Found:\n" + _existingConfiguration);
				}
				final HashMap<String, TableInfo.Column> _columnsConfigurationValues = new HashMap<String, TableInfo.Column>(3);
				// name gets key position 2 and configurationId position 1, because the key is
				// declared as (configurationId, name) even though name is put into the map first.
				_columnsConfigurationValues.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsConfigurationValues.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsConfigurationValues.put("configurationId", new TableInfo.Column("configurationId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
				final HashSet<TableInfo.ForeignKey> _foreignKeysConfigurationValues = new HashSet<TableInfo.ForeignKey>(1);
				// Both actions are CASCADE, matching ON UPDATE CASCADE ON DELETE CASCADE in the
				// CREATE statement.
				_foreignKeysConfigurationValues.add(new TableInfo.ForeignKey("configuration", "CASCADE", "CASCADE", Arrays.asList("configurationId"), Arrays.asList("organizationId")));
				final HashSet<TableInfo.Index> _indicesConfigurationValues = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoConfigurationValues = new TableInfo("configuration_values", _columnsConfigurationValues, _foreignKeysConfigurationValues, _indicesConfigurationValues);
				final TableInfo _existingConfigurationValues = TableInfo.read(db, "configuration_values");
				if (!_infoConfigurationValues.equals(_existingConfigurationValues)) {
					return new RoomOpenHelper.ValidationResult(false, "configuration_values(es.zaltaren.sdk.internal.db.RemoteConfigurationValue).\n"
							+ " Expected:\n" + _infoConfigurationValues + "\n"
							+ " Found:\n" + _existingConfigurationValues);
				}
				final HashMap<String, TableInfo.Column> _columnsIndoorPois = new HashMap<String, TableInfo.Column>(13);
				_columnsIndoorPois.put("accountIdentifier", new TableInfo.Column("accountIdentifier", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsIndoorPois.put("poiIdentifier", new TableInfo.Column("poiIdentifier", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsIndoorPois.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsIndoorPois.put("infoHtml", new TableInfo.Column("infoHtml", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				// Single category column that the index covers; poiCategoryIdentifiers beside it
				// is a separate NOT NULL text column.
				_columnsIndoorPois.put("poiCategoryIdentifier", new TableInfo.Column("poiCategoryIdentifier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsIndoorPois.put("poiCategoryIdentifiers", new TableInfo.Column("poiCategoryIdentifiers", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsIndoorPois.put("customFields", new TableInfo.Column("customFields", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsIndoorPois.put("position_buildingIdentifier", new TableInfo.Column("position_buildingIdentifier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsIndoorPois.put("position_floorIdentifier", new TableInfo.Column("position_floorIdentifier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsIndoorPois.put("position_latitude", new TableInfo.Column("position_latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsIndoorPois.put("position_longitude", new TableInfo.Column("position_longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsIndoorPois.put("position_x", new TableInfo.Column("position_x", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsIndoorPois.put("position_y", new TableInfo.Column("position_y", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				final HashSet<TableInfo.ForeignKey> _foreignKeysIndoorPois = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesIndoorPois = new HashSet<TableInfo.Index>(1);
				// Expects the index to be non-unique and ascending on poiCategoryIdentifier,
				// matching the CREATE INDEX above.
				_indicesIndoorPois.add(new TableInfo.Index("index_indoor_pois_poiCategoryIdentifier", false, Arrays.asList("poiCategoryIdentifier"), Arrays.asList("ASC")));
				final TableInfo _infoIndoorPois = new TableInfo("indoor_pois", _columnsIndoorPois, _foreignKeysIndoorPois, _indicesIndoorPois);
				final TableInfo _existingIndoorPois = TableInfo.read(db, "indoor_pois");
				if (!_infoIndoorPois.equals(_existingIndoorPois)) {
					return new RoomOpenHelper.ValidationResult(false, "indoor_pois(es.zaltaren.sdk.communication.internal.room.RoomPoi).\n"
							+ " Expected:\n" + _infoIndoorPois + "\n"
							+ " Found:\n" + _existingIndoorPois);
				}
				// Capacity 10 matches the ten columns put below.
				final HashMap<String, TableInfo.Column> _columnsPoiCategories = new HashMap<String, TableInfo.Column>(10);
				_columnsPoiCategories.put("accountIdentifier", new TableInfo.Column("accountIdentifier", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsPoiCategories.put("poiCategoryIdentifier", new TableInfo.Column("poiCategoryIdentifier", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsPoiCategories.put("code", new TableInfo.Column("code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsPoiCategories.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				// The four icon columns are the only nullable ones in poi_categories, as in its
				// CREATE statement.
				_columnsPoiCategories.put("unselectedIconUrl", new TableInfo.Column("unselectedIconUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsPoiCategories.put("selectedIconUrl", new TableInfo.Column("selectedIconUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsPoiCategories.put("unselectedIconBase64", new TableInfo.Column("unselectedIconBase64", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsPoiCategories.put("selectedIconBase64", new TableInfo.Column("selectedIconBase64", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsPoiCategories.put("isPublic", new TableInfo.Column("isPublic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				_columnsPoiCategories.put("customFields", new TableInfo.Column("customFields", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				final HashSet<TableInfo.ForeignKey> _foreignKeysPoiCategories = new HashSet<TableInfo.ForeignKey>(0);
				final HashSet<TableInfo.Index> _indicesPoiCategories = new HashSet<TableInfo.Index>(0);
				final TableInfo _infoPoiCategories = new TableInfo("poi_categories", _columnsPoiCategories, _foreignKeysPoiCategories, _indicesPoiCategories);
				final TableInfo _existingPoiCategories = TableInfo.read(db, "poi_categories");
				if (!_infoPoiCategories.equals(_existingPoiCategories)) {
					return new RoomOpenHelper.ValidationResult(false, "poi_categories(es.zaltaren.sdk.communication.internal.room.RoomPoiCategory).\n"
							+ " Expected:\n" + _infoPoiCategories + "\n"
							+ " Found:\n" + _existingPoiCategories);
				}
				// Reached only when all seven tables match; the null message signals success.
				return new RoomOpenHelper.ValidationResult(true, null);
			}
		}, "f4f3b5714b794e826f1e564c54d8117f", "26ac5370c26076583a782670c93765fd");
		// The file name and callback come from the DatabaseConfiguration the builder produced.
		final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
				.name(config.name)
				.callback(_openCallback)
				.build();
		final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
		return _helper;
	}

	@Override
	public InvalidationTracker createInvalidationTracker() {
		// No shadow tables and no views exist, so only the seven real table names are tracked.
		final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
		final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
		// Invalidation works per table name, so a write to any of these notifies observers of that
		// table.
		return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "realtime","model_aps","realtime_found_items","configuration","configuration_values","indoor_pois","poi_categories");
	}

	@Override
	public void clearAllTables() {
		// Clearing does blocking I/O, so a call on the main thread fails here before any database
		// access.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			super.beginTransaction();
			// Foreign key checks wait until commit, so deleting realtime before
			// realtime_found_items, or configuration before configuration_values, does not fail
			// partway.
			_db.execSQL("PRAGMA defer_foreign_keys = TRUE");
			// All deletes share one transaction; if any throws, setTransactionSuccessful is
			// skipped and the whole clear rolls back.
			_db.execSQL("DELETE FROM `realtime`");
			_db.execSQL("DELETE FROM `model_aps`");
			_db.execSQL("DELETE FROM `realtime_found_items`");
			_db.execSQL("DELETE FROM `configuration`");
			_db.execSQL("DELETE FROM `configuration_values`");
			_db.execSQL("DELETE FROM `indoor_pois`");
			_db.execSQL("DELETE FROM `poi_categories`");
			super.setTransactionSuccessful();
		} finally {
			// Runs even after an exception so the transaction is always ended.
			super.endTransaction();
			// A full checkpoint copies the write-ahead log into the main file before it is
			// compacted; the cursor is closed at once since its rows are not used.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			// VACUUM cannot run inside a transaction, so it is skipped when an outer transaction
			// is still open on this connection.
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}

	@Override
	public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
		// Each DAO is mapped to an empty list, meaning none of them needs a type converter
		// supplied at build time.
		final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
		_typeConvertersMap.put(PoiDao.class, Collections.emptyList());
		_typeConvertersMap.put(ModelApsDao.class, Collections.emptyList());
		_typeConvertersMap.put(ConfigurationDao.class, Collections.emptyList());
		_typeConvertersMap.put(RealtimeDao.class, Collections.emptyList());
		return _typeConvertersMap;
	}

	@Override
	public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
		// Empty set: the database declares no auto-migration specs.
		final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
		return _autoMigrationSpecsSet;
	}

	@Override
	public List<Migration> getAutoMigrations(
			final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
		// No auto-migrations exist, so only migrations added through the builder can move the file
		// between versions.
		final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
		return _autoMigrations;
	}

	@Override
	public RealtimeDao realtimeDao() {
		// Fast path without locking once the DAO exists; the second null check inside the lock
		// keeps two racing threads from each building one.
		if (_realtimeDao != null) {
			return _realtimeDao;
		} else {
			synchronized(this) {
				if(_realtimeDao == null) {
					_realtimeDao = new RealtimeDaoImpl(this);
				}
				return _realtimeDao;
			}
		}
	}

	@Override
	public ModelApsDao modelApsDao() {
		// Same double-checked pattern; the field is typed ModelApsDao and filled with a ModelApDao
		// built on this database.
		if (_modelApDao != null) {
			return _modelApDao;
		} else {
			synchronized(this) {
				if(_modelApDao == null) {
					_modelApDao = new ModelApDao(this);
				}
				return _modelApDao;
			}
		}
	}

	@Override
	public PoiDao poiDao() {
		// Same pattern, creating a PoiDatabaseDao the first time and returning that instance
		// afterwards.
		if (_poiDao != null) {
			return _poiDao;
		} else {
			synchronized(this) {
				if(_poiDao == null) {
					_poiDao = new PoiDatabaseDao(this);
				}
				return _poiDao;
			}
		}
	}

	@Override
	public ConfigurationDao configurationDao() {
		// Same pattern for the configuration DAO, backed by ConfigurationDaoImpl.
		if (_configurationDao != null) {
			return _configurationDao;
		} else {
			synchronized(this) {
				if(_configurationDao == null) {
					_configurationDao = new ConfigurationDaoImpl(this);
				}
				return _configurationDao;
			}
		}
	}
}
