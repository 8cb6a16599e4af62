package app.rounds2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;

import org.joda.time.LocalTime;
import org.junit.Test;

import java.util.List;

/** A pass-by step completes after its dwell time inside its area, within its time window. */
public class StepTrackingTest {

    private static Point at(double x, double y) {
        return new Point("7", "71", new Coordinate(40.4, -3.7), new CartesianCoordinate(x, y));
    }

    private static Location fix(String time, double x, double y) {
        return new Location.Builder(at(x, y))
                .time(LocalTime.parse(time).toDateTimeToday().getMillis()).build();
    }

    @Test
    public void passByStepCompletesAfterItsDwellInsideTheAreaAndWindow() {
        GeofenceStep.PassByStep step = new GeofenceStep.PassByStep("s1", GeofenceStep.FenceType.EVENT,
                "7", "e31", "Reception", List.of(at(10, 10)), 5f,
                LocalTime.parse("10:00:00"), LocalTime.parse("10:30:00"), 30, false);
        DwellPoiStepProcessor processor = new DwellPoiStepProcessor(List.of(step));

        processor.onLocationUpdate(fix("09:59:50", 10, 10)); // before the window
        processor.onLocationUpdate(fix("10:00:00", 11, 10));
        processor.onLocationUpdate(fix("10:00:20", 30, 30)); // outside the area
        processor.onLocationUpdate(fix("10:00:30", 10, 11));
        assertFalse(processor.isFinished());
        processor.onLocationUpdate(fix("10:00:31", 10, 11));
        assertTrue(processor.isFinished());
        assertFalse(processor.isExpired(LocalTime.parse("10:31:00")));

        DwellPoiStepProcessor idle = new DwellPoiStepProcessor(List.of(step));
        idle.onLocationUpdate(fix("10:00:00", 10, 10));
        assertFalse(idle.isExpired(LocalTime.parse("10:29:00")));
        assertTrue(idle.isExpired(LocalTime.parse("10:31:00")));
    }
}
