/*
 * Checks the application's start-up. A dashboard URL is stored in AppSettings and the tap
 * sensibility under its legacy string key; a second onCreate must then hand that URL to the SDK
 * configuration and move the value into the current integer preference, with no legacy value left
 * behind.
 */
package es.zaltaren.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.positioning.PositioningManager;
import app.sos.AppSettings;
import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.internal.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application that the manifest names, started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class ZaltarenApplicationTest {

    @Test
    public void startUsesTheStoredDashboardAndMigratesTheLegacyTapSensibility() {
        ZaltarenApplication app = (ZaltarenApplication) RuntimeEnvironment.getApplication();
        // Robolectric has already created the application and run its onCreate once, so the
        // positioning manager exists before the test stores anything.
        assertNotNull(PositioningManager.getInstance());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        new AppSettings(app).setDashboardUrl("https://dashboard.test/");
        // Stored as the string "7" under the legacy key; after migration it must read back as the
        // int 7.
        prefs.edit().putString("key_pref_tap_sensibility_1.3.5", "7").apply();
        // The context is cleared so the second onCreate sets the SDK up again and reads the stored
        // URL.
        ServiceLocator.applicationContext = null;

        app.onCreate();

        assertEquals("https://dashboard.test/", ZaltarenSdk.configuration().getDashboardURL());
        assertEquals(7, prefs.getInt(app.getString(R.string.pref_tap_sensibility), -1));
        assertNull(new AppSettings(app).getLegacyTapSensibility());
    }
}
