package es.zaltaren.sos.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import app.sos.AppSettings;
import dashboard.DashboardServer;
import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sos.login.LoginActivity;
import es.zaltaren.sos.pin.PermissionDialog;
import es.zaltaren.sos.settings.SettingsActivity;

import androidx.preference.PreferenceFragmentCompat;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The app from its launcher, against the dashboard stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void signingInOpensTheRoundsManagerAndARoundOpensTheMainScreen() throws Exception {
        DashboardServer dashboard = SdkTestSupport.startSignedIn();
        // The application started before this test's SDK; its positioning manager takes the new one.
        app.positioning.PositioningManager.init(RuntimeEnvironment.getApplication());
        new AppSettings(RuntimeEnvironment.getApplication()).setDashboardUrl(dashboard.url());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, launcher).setup();
        ((EditText) login.get().findViewById(R.id.etxt_email)).setText("guard@demo.example");
        ((EditText) login.get().findViewById(R.id.etxt_password)).setText("patrol-1");
        login.get().findViewById(R.id.btn_login).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && (next == null || next.getComponent() == null); i++) {
            runFor(100);
            next = shadowOf(login.get()).getNextStartedActivity(); // the overlay settings come first
        }
        assertEquals(RoundsManagerActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<RoundsManagerActivity> rounds = Robolectric.buildActivity(RoundsManagerActivity.class, next).setup();
        runFor(2000);
        rounds.get().findViewById(R.id.start_button).performClick();
        Intent main = shadowOf(rounds.get()).getNextStartedActivity();
        assertEquals(MrmMainActivity.class.getName(), main.getComponent().getClassName());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<MrmMainActivity> mainScreen = Robolectric.buildActivity(MrmMainActivity.class, main).setup();
        runFor(500);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.4168);
        fix.setLongitude(-3.7038);
        fix.setTime(System.currentTimeMillis());
        shadowOf(gps).simulateLocation(fix);
        runFor(2000);
        mainScreen.get().findViewById(R.id.btn_call_pmr).performClick();
        for (int i = 0; i < 100 && dashboard.alarms().isEmpty(); i++) {
            runFor(100);
        }
        assertEquals("danger", dashboard.alarms().get(0).getString("reason"));

        // Settings from the menu, behind the PIN when one is asked for.
        mainScreen.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_configuration));
        runFor(200);
        if (ShadowDialog.getLatestDialog() instanceof PermissionDialog) {
            PermissionDialog pin = (PermissionDialog) ShadowDialog.getLatestDialog();
            ((EditText) pin.findViewById(R.id.etxt_pin)).setText("1234");
            pin.findViewById(R.id.btn_ok_pin).performClick();
        }
        Intent settings = shadowOf(mainScreen.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        SettingsActivity settingsScreen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        dashboard.stop();
        assertEquals(String.valueOf(ZaltarenSdk.getDeviceID()), ((PreferenceFragmentCompat) settingsScreen
                .getSupportFragmentManager().findFragmentById(R.id.settings_container))
                .findPreference(settingsScreen.getString(R.string.pref_phone_id)).getSummary().toString());
    }
}
