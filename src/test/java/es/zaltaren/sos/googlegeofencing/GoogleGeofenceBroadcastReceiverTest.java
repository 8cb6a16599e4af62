/*
 * Covers two parts of geofence handling. The first test builds the intent Play services would
 * deliver for an ENTER transition, with the geofence marshalled into parcel bytes under the
 * location extras. It puts another app's task in front, calls the receiver directly, and expects
 * LoginActivity to start with the deep-link extra set to false. The second test turns on the
 * autostart preference and runs GoogleGeofenceRegistry.update against a signed-in dashboard. It
 * then waits for the returned coroutine Job and reads the Room database to find two stored
 * circles.
 */
package es.zaltaren.sos.googlegeofencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;

import es.zaltaren.sos.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import android.os.Looper;

import androidx.preference.PreferenceManager;

import app.sos.AppSettings;
import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sos.googlegeofencing.room.GeofenceDatabase;
import geofence.StoredGeofence;
import java.time.Duration;
import java.util.concurrent.Executors;
import kotlinx.coroutines.Job;
import dashboard.DashboardServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The autostart setting registers the organisation's geofences; entering one opens the login
 * screen to sign in with the stored account.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleGeofenceBroadcastReceiverTest {

    @Test
    public void enteringWithTheAppInTheBackgroundOpensLoginForAutoLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // The event as Play services delivers it: the transition, the geofences it concerns and the fix.
        Geofence entered = new Geofence.Builder().setRequestId("g71").setCircularRegion(40.4168, -3.7038, 50)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        // The transition extra carries each geofence as marshalled parcel bytes, so the built
        // Geofence is cast to Parcelable and written out. The parcel is recycled once its bytes
        // are taken.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) entered).writeToParcel(parcel, 0);
        ArrayList<byte[]> geofences = new ArrayList<>(List.of(parcel.marshall()));
        parcel.recycle();
        Intent transition = new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", new Location("gps"));

        // Another app is in front.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        // The running task's top activity belongs to a foreign package, which is how the test
        // makes the app count as being in the background.
        other.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(other));

        new GoogleGeofenceBroadcastReceiver().onReceive(app, transition);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        // The default of true means a missing extra also fails the check, so the receiver must set
        // it to false explicitly.
        assertFalse(opened.getBooleanExtra("PmrMainActivity.DEEPLINK_EXTRA", true));
    }

    @Test
    public void autostartRegistersTheOrganisationsGeofencesAsCircles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DashboardServer server = SdkTestSupport.startSignedIn();
        try {
            // commit writes synchronously, so the flag is stored before update reads the settings.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putBoolean(app.getString(R.string.pref_google_geofencing_system_autostart), true).commit();
            Job job = GoogleGeofenceRegistry.update(app, new AppSettings(app));
            // At most 100 rounds of 50 ms looper time plus 20 ms real sleep. The assert that
            // follows tells a finished job apart from the loop running out.
            for (int i = 0; i < 100 && !job.isCompleted(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            assertTrue(job.isCompleted());
            // The DAO query runs on a separate executor thread and is awaited with get(), because
            // Room by default rejects queries on the main thread.
            List<StoredGeofence> stored = Executors.newSingleThreadExecutor()
                    .submit(() -> GeofenceDatabase.getInstance(app).geofenceDao().getAll()).get();
            // Play services is not on the test machine: what was asked of it is kept, as circles
            // around the two outlines of building 7.
            assertEquals(2, stored.size());
            // The order returned by getAll is not relied on: the entry with id "g71" is picked
            // from whichever of the two positions holds it.
            StoredGeofence lobby = stored.get(0).id.equals("g71") ? stored.get(0) : stored.get(1);
            // The tolerances are 1e-5 degrees for the centre and 1 unit for the radius, so small
            // rounding in the circle computed from the outline still passes.
            assertEquals(40.41676, lobby.latitude, 1e-5);
            assertEquals(-3.70388, lobby.longitude, 1e-5);
            assertEquals(18, lobby.radius, 1);
        } finally {
            server.stop();
        }
    }
}
