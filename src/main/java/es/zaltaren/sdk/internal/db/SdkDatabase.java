/*
 * Defines the SDK's Room database, with DAOs for configuration, model access points, points of
 * interest and realtime positions, and with the schema migrations from version 1 up to 7 as public
 * static Migration objects built once in the static initializer. Each migrate receives the
 * database being upgraded and issues SQL on it directly. The step from 1 to 2 also reads building
 * model summaries from the on-disk cache and copies their access points into the new model_aps
 * table through ModelApsDao. The later steps create tables, or rebuild existing ones with a new
 * key, copying the rows across before dropping the old table.
 */
package es.zaltaren.sdk.internal.db;

import androidx.room.RoomDatabase;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import es.zaltaren.sdk.internal.BuildingApsBulkInsert;
import es.zaltaren.sdk.internal.BuildingApsDbManager;
import es.zaltaren.sdk.internal.BuildingModelSummary;
import es.zaltaren.sdk.internal.CacheFileUtils;
import es.zaltaren.sdk.internal.CacheStorage;
import es.zaltaren.sdk.internal.ConfigurationDao;
import es.zaltaren.sdk.internal.DirectoryProvider;
import es.zaltaren.sdk.internal.DownloadedModelFilter;
import es.zaltaren.sdk.internal.ModelApsDao;
import es.zaltaren.sdk.internal.ModelApsReader;
import es.zaltaren.sdk.internal.PoiDao;
import es.zaltaren.sdk.internal.RealtimeDao;
import es.zaltaren.sdk.internal.ServiceLocator;

import java.io.File;
import java.io.FileInputStream;
import android.database.SQLException;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public abstract class SdkDatabase extends RoomDatabase {
    public static final Migration migration1To2;
    public static final Migration migration2To3;
    public static final Migration migration3To4;
    public static final Migration migration4To5;
    public static final Migration migration5To6;
    public static final Migration migration6To7;
    /**
     * Public and non-final, so other code can replace this name at runtime.
     */
    public static String name = "zaltaren_sdk.db";
    public static SdkDatabase instance;

    /**
     * Room provides the bodies of these abstract DAO accessors in the database subclass it
     * generates.
     */
    public abstract ConfigurationDao configurationDao();

    public abstract ModelApsDao modelApsDao();

    public abstract PoiDao poiDao();

    public abstract RealtimeDao realtimeDao();

    static {
        // Requires ServiceLocator.diskRepository and ServiceLocator.sdkDatabase to be set when it
        // runs: the access points are written through the locator's ModelApsDao, not through the
        // database argument, which is used only to create the table.
        migration1To2 = new Migration(1, 2) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                try {
                    Intrinsics.checkNotNullParameter(database, "database");
                    DirectoryProvider directoryProvider = ServiceLocator.diskRepository;
                    Intrinsics.checkNotNullExpressionValue(directoryProvider, "diskRepository");
                    ModelApsReader modelApsReader = new ModelApsReader(directoryProvider);
                    ModelApsDao modelApsDao = ServiceLocator.sdkDatabase.modelApsDao();
                    Intrinsics.checkNotNullExpressionValue(modelApsDao, "modelApsDao()");
                    BuildingApsDbManager buildingApsDbManager = new BuildingApsDbManager(modelApsDao);
                    Intrinsics.checkNotNullParameter(database, "database");
                    Intrinsics.checkNotNullParameter(directoryProvider, "diskRepository");
                    Intrinsics.checkNotNullParameter(modelApsReader, "modelApsReader");
                    Intrinsics.checkNotNullParameter(buildingApsDbManager, "buildingApsDbManager");
                    // IF NOT EXISTS lets the statement succeed when the table is already present;
                    // the key (buildingId, type, id) allows the same id under another building or
                    // type, but not twice for the same building and type.
                    database.execSQL("CREATE TABLE IF NOT EXISTS model_aps (`buildingId` TEXT NOT NULL, `type` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`buildingId`, `type`, `id`))");
                    CacheStorage cacheStorage = (CacheStorage) directoryProvider.cacheStorage;
                    cacheStorage.ensureInitialized();
                    // Each entry name under the cache's buildings directory that
                    // DownloadedModelFilter accepts is treated as a building id in the loop below.
                    Iterable buildingsWithModelDownloaded = Arrays.asList(CacheFileUtils.resolve(cacheStorage.rootDirectory, "buildings").list(new DownloadedModelFilter(directoryProvider)));
                    Intrinsics.checkNotNullExpressionValue(buildingsWithModelDownloaded, "buildingsWithModelDownloaded");
                    // Moves the access points of every stored building model summary into the new table
                    for (String buildingId : (Iterable<String>) buildingsWithModelDownloaded) {
                        Intrinsics.checkNotNullExpressionValue(buildingId, "it");
                        Intrinsics.checkNotNullParameter(buildingId, "buildingId");
                        File buildingDirectory = modelApsReader.directoryProvider.buildingDirectory(buildingId);
                        File summaryFile = new File(buildingDirectory, "buildingModelSummary.proto.sum");
                        BuildingModelSummary summary;
                        // A building without a buildingModelSummary.proto.sum file yields a null
                        // summary and is skipped without inserting anything.
                        if (!summaryFile.exists()) {
                            summary = null;
                        } else {
                            summary = BuildingModelSummary.parseFrom(new FileInputStream(summaryFile));
                            // Zero is the protobuf default for an unset id, so it is replaced by
                            // the directory name: a directory named 1234 gives buildingId 1234,
                            // while a non-numeric name throws NumberFormatException and ends the
                            // migration.
                            if (summary.getBuildingId() == 0L) {
                                summary = (BuildingModelSummary) ((BuildingModelSummary.Builder) summary.toBuilder()).setBuildingId(Long.parseLong(buildingId)).build();
                            }
                            summary.getWifiApsList();
                            summary.getBleApsList();
                        }
                        if (summary != null) {
                            Intrinsics.checkNotNullParameter(summary, "buildingAPs");
                            BuildingApsBulkInsert bulkInsert = new BuildingApsBulkInsert(buildingApsDbManager, summary);
                            // launch starts the bulk insert with buildingApsDbManager as its
                            // coroutine scope and returns at once, so migrate can finish before
                            // the rows are written.
                            BuildersKt.launch(buildingApsDbManager, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                    (scope, continuation) -> {
                                        bulkInsert.run();
                                        return Unit.INSTANCE;
                                    });
                        }
                    }
                } catch (Throwable throwable) {
                    // Every Throwable, including checked exceptions from opening or parsing the
                    // summary file, leaves migrate unchanged through rethrow.
                    throw rethrow(throwable);
                }
            }

            // Rethrows checked exceptions without declaring them
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T is unchecked and erased, so the original object is thrown as is;
                // the RuntimeException return type only lets the caller write throw rethrow(...),
                // and no value is ever returned.
                throw (T) thrown;
            }
        };
        // Rebuilds realtime with a text id primary key, because SQLite's ALTER TABLE cannot change
        // a table's key: create the new table, copy the rows, drop the old one, rename.
        migration2To3 = new Migration(2, 3) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                Intrinsics.checkNotNullParameter(database, "database");
                Intrinsics.checkNotNullParameter(database, "database");
                try {
                    if (false) {
                        throw (SQLException) null;
                    }
                    Intrinsics.stringPlus("path is: ", database.getPath());
                    Intrinsics.stringPlus("database state :", database);
                    Intrinsics.stringPlus("is database opened: ", database.isOpen());
                    database.execSQL("CREATE TABLE IF NOT EXISTS `realtime_new` (`id` TEXT NOT NULL PRIMARY KEY, `userEmail` TEXT NOT NULL, `sessionId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `provider` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `bearingDegrees` REAL NOT NULL, `bearingRadians` REAL NOT NULL, `quality` TEXT NOT NULL, `bearingQuality` TEXT NOT NULL, `cartesianBearingDegrees` REAL, `x` REAL, `y` REAL, `buildingId` TEXT, `floorId` TEXT, `closestBuildingId` TEXT, `snr` REAL);");
                    // Each copied row gets id = deviceId || timestamp, so deviceId abc with
                    // timestamp 1700 becomes abc1700; two rows sharing both values break the
                    // primary key, and the SQLException then skips the drop and rename, leaving
                    // realtime in place.
                    database.execSQL("INSERT INTO realtime_new (id, userEmail, sessionId, timestamp, provider, deviceId, latitude, longitude, accuracy, bearingDegrees, bearingRadians, quality, bearingQuality, cartesianBearingDegrees, x, y, buildingId, floorId, closestBuildingId, snr) SELECT deviceId || timestamp, userEmail, sessionId, timestamp, provider, deviceId, latitude, longitude, accuracy, bearingDegrees, bearingRadians, quality, bearingQuality, cartesianBearingDegrees, x, y, buildingId, floorId, closestBuildingId, snr FROM realtime;");
                    database.execSQL("DROP TABLE realtime;");
                    // The rename brings the rebuilt table back under the name realtime, which the
                    // found-items foreign key added in the step to 6 refers to.
                    database.execSQL("ALTER TABLE realtime_new RENAME TO \"realtime\";");
                } catch (SQLException exception) {
                    // An SQLException is only passed to Intrinsics.stringPlus, and migrate then returns normally.
                    Intrinsics.stringPlus("exception e:", exception);
                }
            }
        };
        // Adds realtime_found_items, keyed on (id, type, realtimePositionId) so the same item may
        // be recorded for several positions.
        migration3To4 = new Migration(3, 4) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                Intrinsics.checkNotNullParameter(database, "database");
                Intrinsics.checkNotNullParameter(database, "database");
                try {
                    if (false) {
                        throw (SQLException) null;
                    }
                    Intrinsics.stringPlus("path is: ", database.getPath());
                    Intrinsics.stringPlus("database state :", database);
                    Intrinsics.stringPlus("is database opened: ", database.isOpen());
                    database.execSQL("CREATE TABLE IF NOT EXISTS `realtime_found_items` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `lat` REAL NOT NULL, `long` REAL NOT NULL, `x` REAL, `y` REAL, `realtimePositionId` TEXT NOT NULL, PRIMARY KEY(`id`, `type`, `realtimePositionId`))");
                } catch (SQLException exception) {
                    Intrinsics.stringPlus("exception e:", exception);
                }
            }
        };
        // Adds the configuration tables; configuration_values is keyed on name alone here,
        // allowing one value per name across all configurations until the step to 6 widens the
        // key.
        migration4To5 = new Migration(4, 5) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                Intrinsics.checkNotNullParameter(database, "database");
                Intrinsics.checkNotNullParameter(database, "database");
                try {
                    if (false) {
                        throw (SQLException) null;
                    }
                    Intrinsics.stringPlus("path is: ", database.getPath());
                    Intrinsics.stringPlus("database state :", database);
                    Intrinsics.stringPlus("is database opened: ", database.isOpen());
                    database.execSQL("CREATE TABLE IF NOT EXISTS `configuration` (`organizationId` TEXT NOT NULL, `date` TEXT NOT NULL, PRIMARY KEY(`organizationId`))");
                    database.execSQL("CREATE TABLE IF NOT EXISTS `configuration_values` (`name` TEXT NOT NULL, `value` TEXT NOT NULL, `configurationId` TEXT NOT NULL, PRIMARY KEY(`name`))");
                } catch (SQLException exception) {
                    Intrinsics.stringPlus("exception e:", exception);
                }
            }
        };
        // Rebuilds realtime_found_items and configuration_values to add foreign keys, which SQLite
        // can only declare when a table is created; each table goes through create, copy, drop and
        // rename.
        migration5To6 = new Migration(5, 6) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                Intrinsics.checkNotNullParameter(database, "database");
                Intrinsics.checkNotNullParameter(database, "database");
                try {
                    if (false) {
                        throw (SQLException) null;
                    }
                    database.getPath();
                    database.toString();
                    database.isOpen();
                    // ON DELETE CASCADE removes a position's found items when its realtime row is
                    // deleted, provided SQLite foreign key enforcement is on.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `realtime_found_items_new` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `lat` REAL NOT NULL, `long` REAL NOT NULL, `x` REAL, `y` REAL, `realtimePositionId` TEXT NOT NULL, PRIMARY KEY(`id`, `type`, `realtimePositionId`), FOREIGN KEY(`realtimePositionId`) REFERENCES `realtime`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                    // SELECT * copies by column position, which works because the new table lists
                    // the same columns in the same order as the old one.
                    database.execSQL("INSERT INTO realtime_found_items_new SELECT * FROM realtime_found_items;");
                    database.execSQL("DROP TABLE realtime_found_items;");
                    database.execSQL("ALTER TABLE realtime_found_items_new RENAME TO \"realtime_found_items\";");
                    // The key becomes (configurationId, name), so different configurations may
                    // share a value name; ON UPDATE CASCADE carries a changed organizationId into
                    // the values that reference it.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `configuration_values_new` (`name` TEXT NOT NULL, `value` TEXT NOT NULL, `configurationId` TEXT NOT NULL, PRIMARY KEY(`configurationId`, `name`), FOREIGN KEY(`configurationId`) REFERENCES `configuration`(`organizationId`) ON UPDATE CASCADE ON DELETE CASCADE )");
                    database.execSQL("INSERT INTO configuration_values_new SELECT * FROM configuration_values;");
                    database.execSQL("DROP TABLE configuration_values;");
                    database.execSQL("ALTER TABLE configuration_values_new RENAME TO \"configuration_values\";");
                } catch (SQLException exception) {
                    Intrinsics.stringPlus("exception e: ", exception);
                }
            }
        };
        // Adds tables for indoor points of interest and their categories, both keyed per account.
        migration6To7 = new Migration(6, 7) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                Intrinsics.checkNotNullParameter(database, "database");
                Intrinsics.checkNotNullParameter(database, "database");
                try {
                    if (false) {
                        throw (SQLException) null;
                    }
                    database.getPath();
                    database.toString();
                    database.isOpen();
                    database.execSQL("CREATE TABLE IF NOT EXISTS `indoor_pois` (`accountIdentifier` TEXT NOT NULL, `poiIdentifier` TEXT NOT NULL, `name` TEXT NOT NULL, `infoHtml` TEXT NOT NULL, `poiCategoryIdentifier` TEXT NOT NULL, `poiCategoryIdentifiers` TEXT NOT NULL, `customFields` TEXT NOT NULL, `position_buildingIdentifier` TEXT NOT NULL, `position_floorIdentifier` TEXT NOT NULL, `position_latitude` REAL NOT NULL, `position_longitude` REAL NOT NULL, `position_x` REAL NOT NULL, `position_y` REAL NOT NULL, PRIMARY KEY(`accountIdentifier`, `poiIdentifier`))");
                    // Indexes poiCategoryIdentifier so lookups of POIs by that column need not
                    // scan the whole table.
                    database.execSQL("CREATE INDEX IF NOT EXISTS `index_indoor_pois_poiCategoryIdentifier` ON `indoor_pois` (`poiCategoryIdentifier`)");
                    // Icon URL and Base64 columns may be null while the rest may not; isPublic is
                    // an INTEGER because SQLite has no boolean type.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `poi_categories` (`accountIdentifier` TEXT NOT NULL, `poiCategoryIdentifier` TEXT NOT NULL, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `unselectedIconUrl` TEXT, `selectedIconUrl` TEXT, `unselectedIconBase64` TEXT, `selectedIconBase64` TEXT, `isPublic` INTEGER NOT NULL, `customFields` TEXT NOT NULL, PRIMARY KEY(`accountIdentifier`, `poiCategoryIdentifier`))");
                } catch (SQLException exception) {
                    Intrinsics.stringPlus("exception e: ", exception);
                }
            }
        };
    }
}
