/*
 * Runs DefaultEventDetector against the local dashboard server that SdkTestSupport.startSignedIn
 * starts. After setBuilding the building's events arrive in the background, so the test polls
 * findEventAt until an event appears, up to 500 tries 10 ms apart. An event is expected at floor
 * 71, (25, 16), but an immediate second query at the same spot gives nothing, and neither does
 * another floor. Switching to a building the server does not know must report one download error
 * to the error listener.
 */
package app.proximity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import dashboard.DashboardServer;

import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.v1.ZaltarenEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The building's events found at the user's position, from the dashboard stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DefaultEventDetectorTest {

    /**
     * All fixes share the building and geographic coordinate, so only the floor and the cartesian
     * x and y change the outcome.
     */
    private static Location at(String floor, double x, double y) {
        return new Location.Builder(new Point("7", floor, new Coordinate(40.4167, -3.7039),
                new CartesianCoordinate(x, y))).build();
    }

    @Test
    public void anEventIsFoundInsideItsCircleOnceAnIntervalAndAFailedDownloadIsReported() throws Exception {
        DashboardServer dashboard = SdkTestSupport.startSignedIn();
        Building building = new Building("7", "Headquarters", new Coordinate(40.4167, -3.7039), null, null, null, null);

        DefaultEventDetector detector = new DefaultEventDetector();
        detector.setBuilding(building);
        ZaltarenEvent found = null;
        for (int i = 0; i < 500 && found == null; i++) {
            Thread.sleep(10);
            found = detector.findEventAt(at("71", 25, 16));
        }
        assertEquals(31, found.getId());
        // Asked again at once at the same spot, the detector gives nothing for an event it has
        // just returned.
        assertNull(detector.findEventAt(at("71", 25, 16)));
        assertNull(detector.findEventAt(at("72", 25, 16)));

        List<String> errors = new ArrayList<>();
        detector.setErrorListener(errors::add);
        // The error listener is set before the switch, so the failure of this building's download
        // cannot be missed.
        detector.setBuilding(new Building("9", "Elsewhere", null, null, null, null, null));
        for (int i = 0; i < 500 && errors.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The server is stopped only after the wait, so the error comes from the failed download
        // and not from a closed server.
        dashboard.stop();
        assertEquals(List.of("Error downloading the information of the building"), errors);
    }
}
