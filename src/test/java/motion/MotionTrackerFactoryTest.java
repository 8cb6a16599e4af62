/*
 * Checks that a motion tracker built by the factory from the app settings reports going still and
 * moving again, and only when stationary alarms are enabled. Each test writes the stationary
 * preferences, builds a tracker and records each listener callback, in order, into a shared list.
 * It then feeds the tracker locations whose clock moves one second per call.
 */
package motion;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import app.sos.AppSettings;
import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MotionTrackerFactoryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so the recorded callbacks and the clock start
     * afresh every time.
     */
    private final List<String> heard = new ArrayList<>();
    private long time = 1_000;

    /**
     * Each location is one second after the previous one: the first one built in a test is at 2000
     * ms and the fourth at 5000 ms.
     */
    private Location fix(double x, double y) {
        time += 1_000;
        return new Location.Builder(new Point("7", "71", new Coordinate(40.4, -3.7),
                new CartesianCoordinate(x, y))).time(time).build();
    }

    private MotionTracker tracker(boolean stationaryAlarms) {
        // The window of 4 seconds and distance of 5 units are stored as strings. apply updates the
        // in-memory preferences at once, so the settings built below already see them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_enable_stationary_alarms), stationaryAlarms)
                .putString(app.getString(R.string.pref_stationary_seconds), "4")
                .putString(app.getString(R.string.pref_stationary_distance), "5")
                .apply();
        MotionTracker tracker = MotionTrackerFactory.create(new AppSettings(app));
        tracker.setListener(new MotionTracker.MotionListener() {
            @Override
            public void onMoving() {
                heard.add("moving");
            }

            @Override
            public void onStationary() {
                heard.add("stationary");
            }
        });
        return tracker;
    }

    @Test
    public void stillFixesForTheWholeWindowReportStationaryAndAWalkReportsMoving() {
        MotionTracker tracker = tracker(true);
        tracker.addLocation(fix(10, 10));
        tracker.addLocation(fix(11, 10));
        tracker.addLocation(fix(10, 11));
        assertEquals(List.of(), heard);
        // This is the fourth still location, and the window now spans 2000 to 5000 ms. All four
        // points lie within about 1.4 units of each other, well inside the 5-unit setting.
        tracker.addLocation(fix(11, 11));
        assertEquals(List.of("stationary"), heard);

        // Steps of 4 units take x to 14, 18, 22 and 26, far past the 5-unit distance from the
        // still points.
        for (int step = 1; step <= 4; step++) {
            tracker.addLocation(fix(10 + 4 * step, 10));
        }
        assertEquals(List.of("stationary", "moving"), heard);
    }

    @Test
    public void withStationaryAlarmsOffNothingIsReported() {
        MotionTracker tracker = tracker(false);
        for (int i = 0; i < 6; i++) {
            // x alternates between 10 and 11 over six seconds, which is stiller and longer than
            // the run that triggers the first test.
            tracker.addLocation(fix(10 + i % 2, 10));
        }
        assertEquals(List.of(), heard);
    }
}
