/*
 * Checks that LocationRequestFactory turns the stored preferences into SDK location requests. The
 * building request carries the building's identifier, follows the Wi-Fi preference and runs as a
 * foreground service with a notification, and the outdoor request takes its building detector from
 * the detector preference. With the save-logs preference on, building the outdoor request must
 * also make Logger write into a debug log file in the app's files directory. The SDK is
 * initialised and the preferences are written before the factory and its AppSettings are built.
 */
package app.positioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;

import app.sos.AppSettings;
import app.sos.NotificationBuilder;

import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.internal.Logger;
import es.zaltaren.sdk.internal.ServiceLocator;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.location.OutdoorLocationOptions;
import es.zaltaren.sdk.model.cartography.Building;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The location requests that the positioning manager starts, built from the settings. */
@RunWith(RobolectricTestRunner.class)
public class LocationRequestFactoryTest {

    @Test
    public void requestsFollowTheSettingsAndTheOutdoorOneTurnsOnTheSavedDebugLog() {
        Context context = RuntimeEnvironment.getApplication();
        // The locator's static context field outlives a single Robolectric test in the same JVM,
        // so it is cleared before init to leave no application from an earlier test in it.
        ServiceLocator.applicationContext = null;
        ZaltarenSdk.init(context);
        // apply() updates the in-memory preferences at once, so the settings see these values even
        // though the disk write happens later.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_use_wifi), false)
                .putString(context.getString(R.string.pref_building_detector_config), "BLE")
                .putBoolean(context.getString(R.string.pref_save_indoor_outdoor_logs), true)
                .apply();
        LocationRequestFactory factory = new LocationRequestFactory(new AppSettings(context), new NotificationBuilder(context));

        // Only the identifier and name are given; the request is expected to need nothing else
        // from the building.
        LocationRequest building = factory.forBuilding(new Building("7", "Headquarters", null, null, null, null, null));
        assertEquals("7", building.getBuildingIdentifier());
        assertFalse(building.useWifi());
        assertTrue(building.useForegroundService());
        assertNotNull(building.getForegroundServiceNotification());

        LocationRequest outdoor = factory.forOutdoor();
        // The stored string "BLE" must come back as the matching detector enum value.
        assertEquals(OutdoorLocationOptions.BuildingDetector.BLE, outdoor.getOutdoorLocationOptions().getBuildingDetector());
        // A line logged after the outdoor request exists can only reach the file if that request
        // switched log saving on, so the non-empty file is the proof.
        Logger.log("outdoor request built", "test");
        assertTrue(new File(context.getFilesDir(), "debug_logs.txt").length() > 0);
        // Saving is switched off again so later tests in the same process do not keep appending to
        // the file.
        ZaltarenSdk.setDebugOption(Logger.SAVE_DEBUG_LOGS, false);
    }
}
