/*
 * Checks navigation to POI 702. navigate() signs in to a dashboard stub, starts location updates
 * and registers a navigation listener that logs events through hear(). It then requests navigation
 * from a point on floor 71 of building 7 and pumps the looper until the route arrives or 200
 * rounds pass. Positions on floor 72 are then sent as the location service's local broadcast. The
 * logged run of progress distances, leaving the route and arrival is compared, and stop() removes
 * updates and stops the stub.
 */
package es.zaltaren.sdk.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dashboard.DashboardServer;

import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.internal.ServiceLocator;
import es.zaltaren.sdk.location.LegacyZaltarenLocationService;
import es.zaltaren.sdk.location.LocationListener;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.location.LocationStatus;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.navigation.NavigationProgress;
import es.zaltaren.sdk.utils.Handler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Following the route to POI 702 with the positions that the location manager gives. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Events in order, with progress logged as the distance to the goal rounded to a whole number.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Steps of 50 ms of looper time with 10 ms of sleep; runFor(300) makes six steps.
     */
    private static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Keeps an event unless it repeats the last one: positioning that earlier tests left running
     * in this JVM hears the same broadcast position too.
     */
    private void hear(String event) {
        // Only back-to-back repeats are dropped. "progress 27" twice in a row is kept once, but
        // "progress 27", "outside", "progress 27" keeps all three.
        if (heard.isEmpty() || !heard.get(heard.size() - 1).equals(event)) {
            heard.add(event);
        }
    }

    /** Signs in, starts positioning and navigates to POI 702. */
    private DashboardServer navigate(NavigationRequest request) throws Exception {
        DashboardServer dashboard = SdkTestSupport.startSignedIn();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // The listener does nothing. The request is only there so that positioning runs during
        // navigation.
        ZaltarenSdk.locationManager().requestLocationUpdates(new LocationRequest.Builder().build(), new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
            }

            @Override
            public void onStatusChanged(LocationStatus status) {
            }

            @Override
            public void onError(Error error) {
            }
        });
        ZaltarenSdk.navigationManager().addNavigationListener(new NavigationListener() {
            @Override
            public void onDestinationReached() {
                hear("reached");
            }

            @Override
            public void onProgress(NavigationProgress progress) {
                // Math.round turns, for example, 26.6 into "progress 27".
                hear("progress " + Math.round(progress.getDistanceToGoal()));
            }

            @Override
            public void onUserOutsideRoute() {
                hear("outside");
            }
        });
        List<Route> routes = new ArrayList<>();
        ZaltarenSdk.navigationManager().requestNavigationUpdates(request, new DirectionsRequest.Builder()
                .from(new Point("7", "71", new Coordinate(40.41672, -3.70395), new CartesianCoordinate(4, 2)))
                .to("702").build(), new Handler<Route>() {
                    @Override
                    public void onSuccess(Route route) {
                        routes.add(route);
                    }

                    @Override
                    public void onFailure(Error error) {
                    }
                });
        // Waits up to 200 rounds of 50 ms. The route itself is not checked, so the test goes on
        // even if none arrived.
        for (int i = 0; i < 200 && routes.isEmpty(); i++) {
            runFor(50);
        }
        return dashboard;
    }

    /** Sends a position on the upper floor as the location service does. */
    private void positionAt(double x, double y, Location.Quality quality) throws InterruptedException {
        // As in the location manager test, there is a 1.1 s gap between timestamps. Only x, y and
        // quality vary from call to call, while the geographic coordinate stays fixed.
        Thread.sleep(1100);
        Location location = new Location.Builder(new Point("7", "72", new Coordinate(40.4169, -3.7036),
                new CartesianCoordinate(x, y))).time(System.currentTimeMillis()).quality(quality).build();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(LegacyZaltarenLocationService.ACTION_LOCATION)
                .putExtra("command", 2).putExtra("location", location));
        runFor(300);
    }

    private static void stop(DashboardServer dashboard) {
        // navigate() keeps no reference to its listener, so null is passed.
        ZaltarenSdk.locationManager().removeUpdates(null);
        dashboard.stop();
    }

    @Test
    public void positionsAlongTheRouteGiveProgressThenTheDestination() throws Exception {
        DashboardServer dashboard = navigate(new NavigationRequest.Builder().build());
        positionAt(30, 9, Location.Quality.LOW);
        positionAt(25, 30, Location.Quality.LOW);
        positionAt(40, 24, Location.Quality.LOW);
        stop(dashboard);
        // The position at (30, 9) gives 27 to the goal, (25, 30) is off the route, and (40, 24) is
        // the destination, after which no navigation remains current.
        assertEquals(List.of("progress 27", "outside", "reached"), heard);
        assertNull(ServiceLocator.navigationManager.currentNavigation);
    }

    @Test
    public void ignoringLowQualityLocationsWaitsForAHighQualityOne() throws Exception {
        DashboardServer dashboard = navigate(new NavigationRequest.Builder().ignoreLowQualityLocations(true).build());
        // This low-quality position gave "progress 27" in the other test; with low quality ignored
        // it gives nothing.
        positionAt(30, 9, Location.Quality.LOW);
        positionAt(35, 9, Location.Quality.HIGH);
        positionAt(40, 20, Location.Quality.LOW);
        stop(dashboard);
        // Nothing before the high-quality position; after it, a low-quality one repeats its progress.
        assertEquals(List.of("progress 22"), heard);
    }
}
