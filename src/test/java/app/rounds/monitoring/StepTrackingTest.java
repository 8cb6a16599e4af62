/*
 * Tests round-step tracking without Robolectric. DwellPoiStepProcessor must finish a pass-by step
 * only after time spent in its area within its window, and must expire once the window passes
 * unfinished. DwellRoundMonitor, running a timed round, must cancel a step whose window has passed
 * and start the next. StepRoundCreator builds typed steps from round steps and events, taking each
 * area from the event's circle and setting the windows around the given times.
 */
package app.rounds.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.zaltaren.rounds.model.Circle;
import es.zaltaren.rounds.model.Event;
import es.zaltaren.rounds.model.Round;
import es.zaltaren.rounds.model.RoundExecution;
import es.zaltaren.rounds.model.RoundStep;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;

import org.joda.time.LocalTime;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import datetime.DateTimeNoTimezone;

import time.HourMinSec;

/** Round steps built from the round and followed by position. */
public class StepTrackingTest {

    /**
     * Every point is on building 7, floor 71, with the same geographic coordinate, so only x and y
     * place it.
     */
    private static Point at(double x, double y) {
        return new Point("7", "71", new Coordinate(40.4, -3.7), new CartesianCoordinate(x, y));
    }

    private static Location fix(String time, double x, double y) {
        return new Location.Builder(at(x, y))
                .time(LocalTime.parse(time).toDateTimeToday().getMillis()).build();
    }

    @Test
    public void passByStepCompletesAfterItsDwellInsideTheAreaAndWindow() {
        // The step's area is a radius of 5 around (10, 10), open from 10:00 to 10:30.
        GeofenceStep.PassByStep step = new GeofenceStep.PassByStep("s1", GeofenceStep.FenceType.EVENT,
                "7", "e31", "Reception", List.of(at(10, 10)), 5f,
                LocalTime.parse("10:00:00"), LocalTime.parse("10:30:00"), 30, false);
        DwellPoiStepProcessor processor = new DwellPoiStepProcessor(List.of(step));

        // The fix is inside the area but before the window; had it counted, 40 s would have passed
        // by 10:00:30 and the step would already be finished there.
        processor.onLocationUpdate(fix("09:59:50", 10, 10)); // before the window
        processor.onLocationUpdate(fix("10:00:00", 11, 10));
        processor.onLocationUpdate(fix("10:00:20", 30, 30)); // outside the area
        processor.onLocationUpdate(fix("10:00:30", 10, 11));
        // At 10:00:30, exactly 30 s after the first fix inside within the window, the step is not
        // yet done.
        assertFalse(processor.isFinished());
        processor.onLocationUpdate(fix("10:00:31", 10, 11));
        // It finishes at 10:00:31, 31 s after 10:00:00, even though the fix at 10:00:20 was
        // outside the area.
        assertTrue(processor.isFinished());
        // A finished processor does not expire, even after the window has closed.
        assertFalse(processor.isExpired(LocalTime.parse("10:31:00")));

        // A second processor with the same step receives one fix inside and never finishes, so
        // only the clock decides expiry.
        DwellPoiStepProcessor idle = new DwellPoiStepProcessor(List.of(step));
        idle.onLocationUpdate(fix("10:00:00", 10, 10));
        assertFalse(idle.isExpired(LocalTime.parse("10:29:00")));
        // Expiry comes only after the window ends at 10:30: false at 10:29, true at 10:31.
        assertTrue(idle.isExpired(LocalTime.parse("10:31:00")));
    }

    private static GeofenceStep.PassByStep passBy(String id, String start, String end) {
        return new GeofenceStep.PassByStep(id, GeofenceStep.FenceType.EVENT, "7", "e31", "Reception",
                List.of(at(10, 10)), 5f, LocalTime.parse(start), LocalTime.parse(end), 30, false);
    }

    @Test
    public void aTimedRoundStartsItsFirstStepAndMovesOnWhenAStepsWindowPasses() throws Exception {
        List<String> heard = new ArrayList<>();
        // Step events and round errors go into one list, so any error would show up in order among
        // them.
        StepListener steps = new StepListener() {
            @Override
            public void onStepStarted(GeofenceStep step) {
                heard.add("started " + step.getId());
            }

            @Override
            public void onStepCompleted(GeofenceStep step) {
                heard.add("completed " + step.getId());
            }

            @Override
            public void onStepCancelled(GeofenceStep step) {
                heard.add("cancelled " + step.getId());
            }
        };
        RoundStateListener round = new RoundStateListener() {
            @Override
            public void onError(String message) {
                heard.add(message);
            }

            @Override
            public void onStepCompleted(RoundCompletionReason reason) {
            }

            @Override
            public void onRoundFinished() {
            }
        };
        DwellRoundMonitor monitor = new DwellRoundMonitor(round, steps, new StepRoundCreator(), 5,
                new SystemTimeProvider(), new StepProcessorFactory());
        // The round runs from 10:00:00 to 11:30:00 in HourMinSec form.
        Round nightPatrol = new Round("r1", "2", "Night patrol", null, 0, 5, 5, Map.of(),
                at("10:00:00"), at("11:30:00"), 0, 0);
        RoundExecution execution = new RoundExecution("x1", "u-101", "r1",
                new DateTimeNoTimezone(at("09:50:00").getDate()), null);

        monitor.startRound(new RoundExecutionWithSteps(nightPatrol, execution,
                List.of(passBy("s1", "10:00:00", "10:30:00"), passBy("s2", "11:00:00", "11:30:00"))), null);
        // At 10:31 s1's window, which ended at 10:30, has passed, and s2's opens at 11:00; a fix
        // outside the area is enough to make the monitor check the clock.
        monitor.processLocation(fix("10:31:00", 30, 30));
        // The exact list also shows that no error was reported.
        assertEquals(List.of("started s1", "cancelled s1", "started s2"), heard);
    }

    private static HourMinSec at(String time) throws Exception {
        return new HourMinSec(new SimpleDateFormat("HH:mm:ss").parse(time));
    }

    @Test
    public void stepsTakeTheirKindAreaAndWindowFromTheRound() throws Exception {
        // The assertions below read this circle as floor 71, x 12 and radius 4.
        Event desk = new Event(31, "Reception", 7, new Circle(71, 12, 8, 40.4, -3.7, 4));
        RoundStep anyOrder = new RoundStep("s1", "ANY_ORDER", "Desk", "31", null, "r1", null, null, null, 5, 5, 900);
        RoundStep passBy = new RoundStep("s2", "TIMED", "Desk", "31", null, "r1", at("10:00:00"), at("10:00:00"), null, 30, 5, 300);
        RoundStep stay = new RoundStep("s3", "TIMED", "Desk", "31", null, "r1", at("11:00:00"), at("11:30:00"), null, 60, 20, 300);
        RoundStep last = new RoundStep("s4", "TIMED", "Desk", "31", null, "r1", at("12:00:00"), null, null, 30, 5, 300);

        // The round steps all point at event 31, so each area comes from the desk circle; the list
        // of points is empty.
        List<GeofenceStep> steps = new StepRoundCreator().createSteps(List.of(anyOrder, passBy, stay, last),
                List.of(desk), List.of());

        // The casts show the kind each round step becomes: ANY_ORDER gives an any-order step,
        // TIMED with the same start and end gives a pass-by step, TIMED with a later end gives a
        // stay-in-place step.
        GeofenceStep.AnyOrderStep first = (GeofenceStep.AnyOrderStep) steps.get(0);
        assertEquals(4f, first.getRadius(), 0f);
        assertEquals("71", first.getPoints().get(0).getFloorIdentifier());
        assertEquals(12.0, first.getPoints().get(0).getCartesianCoordinate().getX(), 0);
        GeofenceStep.PassByStep second = (GeofenceStep.PassByStep) steps.get(1);
        // The window lies five minutes outside the given times: a 10:00 start becomes 09:55 and a
        // 10:00 end becomes 10:05.
        assertEquals(LocalTime.parse("09:55:00"), second.getStartTime());
        assertEquals(LocalTime.parse("10:05:00"), second.getEndTime());
        GeofenceStep.StayInPlaceStep third = (GeofenceStep.StayInPlaceStep) steps.get(2);
        // Only the end is checked here: 11:30 becomes 11:35.
        assertEquals(LocalTime.parse("11:35:00"), third.getEndTime());
        // The last step, with no end, closes its window the offset after its start.
        assertEquals(LocalTime.parse("12:05:00"), ((GeofenceStep.PassByStep) steps.get(3)).getEndTime());
    }
}
