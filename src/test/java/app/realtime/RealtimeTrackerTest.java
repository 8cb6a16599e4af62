/*
 * Checks RealtimeTracker against the local dashboard server. The buildings are fetched through the
 * SDK's communication manager, and tracking of the first one must deliver other users' positions
 * and leave the SDK's realtime manager running until stop. A copy of that building with another
 * identifier must fail with a 404 error. One listener records both data and errors in a single
 * list, which is cleared between the two runs.
 */
package app.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import appcontext.AppContextHolder;

import dashboard.DashboardServer;

import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.realtime.RealTimeData;
import es.zaltaren.sdk.realtime.RealTimeListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other users' positions of the building, polled through the SDK's realtime manager. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeTrackerTest {

    @Test
    public void theBuildingsUserPositionsArePolledUntilStoppedAndAnUnknownBuildingFails() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        DashboardServer dashboard = SdkTestSupport.startSignedIn();
        // The future turns the callback into a blocking get with a 10 s limit; a failure surfaces
        // from get wrapped in an ExecutionException.
        CompletableFuture<Collection<Building>> buildings = new CompletableFuture<>();
        ZaltarenSdk.communicationManager().fetchBuildings(new es.zaltaren.sdk.utils.Handler<Collection<Building>>() {
            @Override
            public void onSuccess(Collection<Building> value) {
                buildings.complete(value);
            }

            @Override
            public void onFailure(Error error) {
                buildings.completeExceptionally(new IllegalStateException(error.toString()));
            }
        });
        Building building = buildings.get(10, TimeUnit.SECONDS).iterator().next();

        // Data and errors share one list so the test can see which kind arrived first.
        List<Object> received = new ArrayList<>();
        RealTimeListener listener = new RealTimeListener() {
            @Override
            public void onError(Error error) {
                received.add(error);
            }

            @Override
            public void onUserLocations(RealTimeData data) {
                received.add(data);
            }
        };
        RealtimeTracker.getInstance().start(building, listener);
        // Each try advances the paused main looper by 100 ms and sleeps 10 ms of real time, for at
        // most 500 tries.
        for (int i = 0; i < 500 && received.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // If an error arrived first, this cast throws and the test fails.
        Location user = ((RealTimeData) received.get(0)).getLocations().get(0);
        assertEquals("71", user.getFloorIdentifier());
        assertEquals(40.41675, user.getCoordinate().getLatitude(), 1e-9);
        assertTrue(ZaltarenSdk.realTimeManager().isRunning());

        RealtimeTracker.getInstance().stop();
        // No looper time runs after stop, so the SDK's manager must stop inside the call.
        assertFalse(ZaltarenSdk.realTimeManager().isRunning());

        // Everything but the identifier is taken from the known building, so only the identifier
        // can cause the failure.
        Building unknown = new Building("9", "Elsewhere", building.getCenter(), building.getDimensions(),
                building.getRotation(), building.getCustomFields(), building.floors);
        received.clear();
        RealtimeTracker.getInstance().start(unknown, listener);
        for (int i = 0; i < 500 && received.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(404, ((Error) received.get(0)).getCode());
        // Tracking is stopped again so the failing run does not go on polling after the server
        // stops.
        RealtimeTracker.getInstance().stop();
        dashboard.stop();
    }
}
