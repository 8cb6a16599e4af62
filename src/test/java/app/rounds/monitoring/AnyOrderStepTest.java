/*
 * Feeds timed positions to the processor that StepProcessorFactory makes for one any-order POI
 * step, and checks that the step completes only after an unbroken stay inside its radius of more
 * than 5 s. Completing the only step must report the step and then the end of all steps, in that
 * order.
 */
package app.rounds.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import appcontext.AppContextHolder;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;

import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** An any-order step completes after more than 5 s within the configured step radius. */
@RunWith(RobolectricTestRunner.class)
public class AnyOrderStepTest {

    /**
     * Every fix lies on the x axis of floor 71, so its distance to the step point at the origin is
     * just x; the time is the given clock time today.
     */
    private static Location fix(String time, double x) {
        return new Location.Builder(new Point("7", "71", new Coordinate(40.4, -3.7), new CartesianCoordinate(x, 0)))
                .time(LocalTime.parse(time).toDateTimeToday().getMillis()).build();
    }

    @Test
    public void stepCompletesAfterFiveSecondsInsideTheStepRadius() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        GeofenceStep.AnyOrderStep step = new GeofenceStep.AnyOrderStep("s2", GeofenceStep.FenceType.POI, "7",
                "p701", "Main entrance", List.of(new Point("7", "71", new Coordinate(40.4, -3.7),
                new CartesianCoordinate(0, 0))), 1f, null, null, 0, false, null);
        List<String> completed = new ArrayList<>();
        // The processor gets a mutable copy of the list and 0 as the starting index.
        StepProcessor<?> processor = new StepProcessorFactory().createProcessor(new ArrayList<>(List.of(step)), 0,
                new StepCompletionCallback() {
                    @Override
                    public void onStepCompleted(GeofenceStep done) {
                        completed.add(done.getId());
                    }

                    @Override
                    public void onRoundStepCompleted(StepCompletion completion) {
                    }

                    @Override
                    public void onAllStepsCompleted() {
                        completed.add("all");
                    }
                });

        processor.onLocationUpdate(fix("10:00:00", 12)); // outside the default 10 m radius
        // First fix inside; the stay would start here at 10:00:01.
        processor.onLocationUpdate(fix("10:00:01", 9));
        processor.onLocationUpdate(fix("10:00:03", 12)); // left: the stay starts again
        processor.onLocationUpdate(fix("10:00:05", 8));
        processor.onLocationUpdate(fix("10:00:07", 8));
        // The stay that began at 10:00:05 is only 2 s old at 10:00:07, so the step is still open.
        assertFalse(step.isComplete());
        processor.onLocationUpdate(fix("10:00:11", 8));
        processor.onLocationUpdate(fix("10:00:12", 8));

        // By 10:00:12 the stay begun at 10:00:05 has lasted 7 s, more than the 5 s it needs.
        assertTrue(step.isComplete());
        assertTrue(processor.isFinished());
        assertEquals(List.of("s2", "all"), completed);
    }
}
