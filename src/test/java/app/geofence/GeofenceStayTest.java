/*
 * Signs in through SdkTestSupport and loads a building's geofences from the dashboard into
 * BuildingGeofences. It then tests GeofenceStayMonitor, which hears the SDK's geofence enter and
 * exit events. On removeExpired the monitor hands the callback each entered fence held past its
 * limit. The load finishes off the test thread, so the test polls findGeofence while idling the
 * main looper.
 */
package app.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import dashboard.DashboardServer;

import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sdk.internal.ServiceLocator;
import es.zaltaren.sdk.location.GeofenceListener;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;

import geofencing.GeofenceMatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The building's geofences from the dashboard, and the stay-time limit of the ones entered. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceStayTest {

    /**
     * Builds a location in building 7; only the floor and the geographic coordinates vary between
     * calls.
     */
    private static Location at(String floor, double latitude, double longitude) {
        return new Location.Builder(new Point("7", floor, new Coordinate(latitude, longitude),
                new CartesianCoordinate(0, 0))).build();
    }

    @Test
    public void theGeofenceAtAPositionIsFoundAndAStayPastItsLimitIsReported() throws Exception {
        DashboardServer dashboard = SdkTestSupport.startSignedIn();

        BuildingGeofences buildingGeofences = new BuildingGeofences(new GeofenceMatcher());
        buildingGeofences.loadBuilding(new Building("7", "Headquarters", null, null, null, null, null));
        Geofence lobby = null;
        // Polls up to 500 times, 10 ms apart, about 5 s, idling the main looper each round so
        // results posted back from the load get handled.
        for (int i = 0; i < 500 && lobby == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            lobby = buildingGeofences.findGeofence(at("71", 40.41675, -3.70385));
        }
        dashboard.stop();
        assertEquals("g71", lobby.getIdentifier());
        // The same coordinates on floor 72 match nothing, so the floor is part of the match.
        assertNull(buildingGeofences.findGeofence(at("72", 40.41675, -3.70385)));

        List<Geofence> exceeded = new ArrayList<>();
        GeofenceStayMonitor monitor = new GeofenceStayMonitor();
        monitor.setCallback(exceeded::add);
        monitor.start();
        ((GeofenceListener) ServiceLocator.locationManager).onEnteredGeofences(Collections.singletonList(lobby));
        long now = System.currentTimeMillis();
        // removeExpired takes a clock time. At 599 s after entry nothing is due; at 601 s the
        // lobby is reported, so its limit lies between the two.
        monitor.removeExpired(now + 599_000);
        assertEquals(0, exceeded.size());
        monitor.removeExpired(now + 601_000);
        assertEquals("g71", exceeded.get(0).getIdentifier());
        monitor.stop();

        // A fence entered together with one re-entered is tracked too.
        exceeded.clear();
        monitor.start();
        // The annex copies the lobby under a new identifier, so it has the same limit.
        Geofence annex = new Geofence.Builder(lobby).identifier("g71b").build();
        GeofenceListener sdk = (GeofenceListener) ServiceLocator.locationManager;
        sdk.onEnteredGeofences(Collections.singletonList(lobby));
        sdk.onExitedGeofences(Collections.singletonList(lobby));
        // Entered, exited, then entered again together with the annex: both fences are tracked, so
        // both are reported once past the limit.
        sdk.onEnteredGeofences(List.of(lobby, annex));
        monitor.removeExpired(System.currentTimeMillis() + 601_000);
        assertEquals(2, exceeded.size());
        monitor.stop();
    }
}
