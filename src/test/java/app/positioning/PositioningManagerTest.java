/*
 * Drives PositioningManager through a whole outdoor run under Robolectric: start with a listener,
 * receive one simulated GPS fix, then stop. Starting must also start CapacityControlService, and
 * stopping must stop it. The fix has to reach the listener, the manager's last location and the
 * shared PositioningState as the same object, and stopping clears the shared last location. The
 * setup runs in order: SDK init, remote configuration off, manager init, then the location
 * permission and GPS provider.
 */
package app.positioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import app.state.PositioningState;
import es.zaltaren.capacitycontrol.CapacityControlService;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.internal.ServiceLocator;
import es.zaltaren.sdk.location.LocationListener;
import es.zaltaren.sdk.location.LocationStatus;
import es.zaltaren.sdk.model.location.Location;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Positioning as the app starts it: SDK updates, fixes passed on, crowd control alongside. */
@RunWith(RobolectricTestRunner.class)
public class PositioningManagerTest {

    @Test
    public void outdoorUpdatesPassFixesOnWithCapacityControlUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.applicationContext = null;
        ZaltarenSdk.init(app);
        // Remote configuration is switched off before the manager is initialised, so the run rests
        // only on local settings.
        ZaltarenSdk.configuration().setUseRemoteConfig(false);
        PositioningManager.init(app);
        // Without the fine location permission the shadow location manager would not hand fixes to
        // the GPS listeners.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager androidLocation =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(androidLocation).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // Services started during init are dropped here, so the next started service read below is
        // the one the outdoor start launched.
        shadowOf(app).clearStartedServices();
        List<Location> fixes = new ArrayList<>();
        PositioningManager positioning = PositioningManager.getInstance();

        positioning.startOutdoorUpdates(new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                fixes.add(location);
            }

            @Override
            public void onStatusChanged(LocationStatus status) {
            }

            @Override
            public void onError(Error error) {
            }
        });
        // Starting works through the main looper, which Robolectric holds paused, so half a second
        // of looper time is run before the state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(positioning.isRunning());
        assertEquals(CapacityControlService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.4168);
        fix.setLongitude(-3.7038);
        fix.setTime(System.currentTimeMillis());
        // The fix enters through the platform location service, and two seconds of looper time let
        // the SDK turn it into its own Location and call the listener.
        shadowOf(androidLocation).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(40.4168, fixes.get(0).getCoordinate().getLatitude(), 1e-9);
        // assertSame requires the very object the listener received, not an equal copy.
        assertSame(fixes.get(0), positioning.getLastLocation());
        assertSame(fixes.get(0), PositioningState.lastLocation());

        // No looper time is run after stop, so the running flag, the stopped service and the
        // cleared state must all change inside the stop call itself.
        positioning.stop();
        assertFalse(positioning.isRunning());
        assertEquals(CapacityControlService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(null, PositioningState.lastLocation());
    }
}
