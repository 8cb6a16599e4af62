/*
 * Checks SdkDatabase migrations by writing an old-version database with raw SQLite before
 * ZaltarenSdk.init opens it. The version 1 test also writes a protobuf model summary for building
 * 7 on disk. It expects model_aps to be filled from that summary, which is read by polling. The
 * version 5 test creates that version's tables with one stored configuration and expects the
 * configuration to survive the move to version 7. Both tests clear
 * ServiceLocator.applicationContext before calling init.
 */
package es.zaltaren.sdk.internal.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import es.zaltaren.sdk.ZaltarenSdk;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import es.zaltaren.sdk.internal.BuildingModelKey;
import es.zaltaren.sdk.internal.ConfigurationWithValues;
import es.zaltaren.sdk.internal.RemoteConfigurationValue;
import es.zaltaren.sdk.internal.ServiceLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK database opened by the SDK over older files, migrated to the current schema. */
@RunWith(RobolectricTestRunner.class)
public class SdkDatabaseTest {

    @Test
    public void aVersion1DatabaseTakesTheAccessPointsOfTheModelsDownloadedBeforeIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The databases directory may not exist yet in a fresh app, so it is created before SQLite
        // opens the file there.
        context.getDatabasePath(SdkDatabase.name).getParentFile().mkdirs();
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(SdkDatabase.name), null)) {
            // Version 1 holds only the realtime table. setVersion writes SQLite's user_version,
            // which the opener reads to choose its migrations.
            old.execSQL(REALTIME);
            old.setVersion(1);
        }
        // Building 7's model summary, without its id: one Wi-Fi and one BLE access point.
        File building = new File(context.getFilesDir(), "zaltaren/buildings/7");
        building.mkdirs();
        try (OutputStream file = new FileOutputStream(new File(building, "buildingModelSummary.proto.sum"))) {
            CodedOutputStream summary = CodedOutputStream.newInstance(file);
            // Fields 2 and 3 are length-delimited, each holding a nested message whose field 1 is
            // the access point id. The prefix is that message's size: computeInt64Size(1, 1001) is
            // one tag byte plus a two-byte varint, 3.
            summary.writeTag(2, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            summary.writeUInt32NoTag(CodedOutputStream.computeInt64Size(1, 1001));
            summary.writeInt64(1, 1001);
            summary.writeTag(3, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            summary.writeUInt32NoTag(CodedOutputStream.computeInt64Size(1, 2001));
            summary.writeInt64(1, 2001);
            // CodedOutputStream buffers its output, so without flush the file would close with the
            // summary unwritten.
            summary.flush();
        }
        ServiceLocator.applicationContext = null;
        ZaltarenSdk.init(context);

        List<BuildingModelKey> stored = Collections.emptyList();
        // The access points are written after init returns, so the DAO is polled up to 50 times,
        // 100 ms apart.
        for (int i = 0; i < 50 && stored.isEmpty(); i++) {
            Thread.sleep(100);
            stored = Executors.newSingleThreadExecutor().submit(() -> ServiceLocator.sdkDatabase.modelApsDao().getAll()).get();
        }
        // A list comparison depends on order, and the DAO is expected to return the BLE key before
        // the Wi-Fi one.
        assertEquals(List.of(new BuildingModelKey("7", "ble", 2001), new BuildingModelKey("7", "wifi", 1001)), stored);
    }

    /**
     * Both old versions create the realtime table with this schema.
     */
    private static final String REALTIME = "CREATE TABLE `realtime` (`id` TEXT NOT NULL PRIMARY KEY, `userEmail` TEXT NOT NULL, `sessionId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `provider` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `bearingDegrees` REAL NOT NULL, `bearingRadians` REAL NOT NULL, `quality` TEXT NOT NULL, `bearingQuality` TEXT NOT NULL, `cartesianBearingDegrees` REAL, `x` REAL, `y` REAL, `buildingId` TEXT, `floorId` TEXT, `closestBuildingId` TEXT, `snr` REAL)";

    @Test
    public void aVersion5DatabaseMigratesToTheCurrentSchemaAndKeepsItsConfiguration() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getDatabasePath(SdkDatabase.name).getParentFile().mkdirs();
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(SdkDatabase.name), null)) {
            old.execSQL(REALTIME);
            old.execSQL("CREATE TABLE `model_aps` (`buildingId` TEXT NOT NULL, `type` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`buildingId`, `type`, `id`))");
            old.execSQL("CREATE TABLE `realtime_found_items` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `lat` REAL NOT NULL, `long` REAL NOT NULL, `x` REAL, `y` REAL, `realtimePositionId` TEXT NOT NULL, PRIMARY KEY(`id`, `type`, `realtimePositionId`))");
            old.execSQL("CREATE TABLE `configuration` (`organizationId` TEXT NOT NULL, `date` TEXT NOT NULL, PRIMARY KEY(`organizationId`))");
            // In version 5, configuration_values is keyed by name alone.
            old.execSQL("CREATE TABLE `configuration_values` (`name` TEXT NOT NULL, `value` TEXT NOT NULL, `configurationId` TEXT NOT NULL, PRIMARY KEY(`name`))");
            // One configuration for org, with one value to carry through the migration.
            old.execSQL("INSERT INTO configuration VALUES ('org', 'Mon, 01 Jan 2024 00:00:00 GMT')");
            old.execSQL("INSERT INTO configuration_values VALUES ('use_ble', 'true', 'org')");
            old.setVersion(5);
        }
        ServiceLocator.applicationContext = null;
        ZaltarenSdk.init(context);

        ConfigurationWithValues stored = Executors.newSingleThreadExecutor()
                .submit(() -> ServiceLocator.configurationDao().get("org")).get();
        // After migration the value still comes back with its name, value and configuration id.
        assertEquals(Collections.singletonList(new RemoteConfigurationValue("use_ble", "true", "org")), stored.values());
        // Opening the prepared version 5 file leaves the database at version 7.
        assertEquals(7, ServiceLocator.sdkDatabase.getOpenHelper().getReadableDatabase().getVersion());
    }
}
