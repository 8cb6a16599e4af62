/*
 * Checks three monitors: PowerStateMonitor, LocationModeMonitor and ConnectivityMonitor. Each is
 * initialised with the application, given one listener, and fed the system broadcasts it watches.
 * broadcast sends the intent and idles the main looper, so registered receivers run before the
 * next step. heard then shows, in order, what each listener was told.
 */
package app.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Each monitor tells its registered listener what changed. */
@RunWith(RobolectricTestRunner.class)
public class MonitorsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();

    private void broadcast(String action) {
        // Robolectric delivers the broadcast on the main looper, so the idle that follows is what
        // runs the receivers.
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void chargerPlugAndUnplugAreReported() {
        PowerStateMonitor.init(app);
        PowerStateMonitor.getInstance().register(new PowerStateMonitor.PowerListener() {
            @Override
            public void onConnected() {
                heard.add("plugged");
            }

            @Override
            public void onDisconnected() {
                heard.add("unplugged");
            }
        });

        broadcast(Intent.ACTION_POWER_CONNECTED);
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        PowerStateMonitor.getInstance().unregister();
        broadcast(Intent.ACTION_POWER_CONNECTED);

        // After unregister the third broadcast reached no listener, so only two entries were
        // heard.
        assertEquals(List.of("plugged", "unplugged"), heard);
    }

    @Test
    public void locationModeFollowsTheEnabledProviders() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        LocationModeMonitor.init(app);
        LocationModeMonitor.getInstance().register(mode -> heard.add(mode.name()));

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, true);
        // GPS and passive on with network off is reported as GPS_ONLY; the passive provider being
        // on doesn't change that.
        broadcast(LocationManager.MODE_CHANGED_ACTION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off as well, only the passive provider is left, and the mode reads OFF.
        broadcast(LocationManager.MODE_CHANGED_ACTION);

        assertEquals(List.of("GPS_ONLY", "OFF"), heard);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void connectivityIsReportedTheRightWayRound() {
        ConnectivityManager connectivity =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityMonitor.init(app);
        ConnectivityMonitor.getInstance().register(new ConnectivityMonitor.ConnectivityListener() {
            @Override
            public void onConnected() {
                heard.add("connected");
            }

            @Override
            public void onDisconnected() {
                heard.add("disconnected");
            }
        });

        // The default active network is saved so it can be put back for the connected case.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);

        // A null active network gave onDisconnected and the restored one gave onConnected, so each
        // callback fires for its own case.
        assertEquals(List.of("disconnected", "connected"), heard);
    }
}
