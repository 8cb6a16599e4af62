/*
 * Checks under Robolectric that a StepsAdapter shown in a RecyclerView records a check-in only
 * through a step's check-in button. It also checks that a step marked completed shows the done
 * text and hides that button. Finally, ExecutionStore keeps each completed step id once per
 * execution until that execution is cleared.
 */
package tracking;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rounds.monitoring.GeofenceStep;
import app.sos.AppSettings;
import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The steps of a running round as the round tab lists them, and the steps kept per execution. */
@RunWith(RobolectricTestRunner.class)
public class StepsListTest {

    /**
     * Each call builds a new step object for the given id and name, with one fixed point. The test
     * later passes a fresh s2 object to markCompleted, so the done assertion holds only if the
     * adapter matches steps by something other than object identity.
     */
    private static GeofenceStep step(String id, String name) {
        return new GeofenceStep.AnyOrderStep(id, GeofenceStep.FenceType.POI, "7", id, name,
                List.of(new Point("7", "71", new Coordinate(40.4, -3.7), new CartesianCoordinate(5, 2))),
                1f, null, null, 0, false, null);
    }

    /**
     * Measuring with zero specs (unspecified) and laying out at 1000 by 2000 makes the layout
     * manager create rows, so findViewByPosition finds a view. It runs before every lookup, so the
     * row returned reflects the latest clicks and adapter changes.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void anEditableStepOpensToCheckInAndAStepMarkedDoneShowsItWhileTheStoreKeepsDoneSteps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> checkedIn = new ArrayList<>();
        StepsAdapter adapter = new StepsAdapter(new ArrayList<>(List.of(step("s1", "Main entrance"), step("s2", "Reception"))), true);
        // Records the id of each check-in; canCheckIn allows only steps that are not yet complete.
        adapter.setOnStepClickListener(new StepsAdapter.Listener() {
            @Override
            public void onCheckIn(GeofenceStep step) {
                checkedIn.add(step.getId());
            }

            @Override
            public boolean canCheckIn(GeofenceStep step) {
                return !step.isComplete();
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);

        // Clicks row 0 and then its check-in button; this should put s1 in checkedIn.
        row(list, 0).performClick();
        row(list, 0).findViewById(R.id.btnCheckIn).performClick();
        // A new object carrying s2's id; afterwards the row at position 1 should read the
        // step_done text.
        adapter.markCompleted(step("s2", "Reception"));
        assertEquals(activity.getString(R.string.step_done),
                ((TextView) row(list, 1).findViewById(R.id.tvStepState)).getText().toString());
        // Clicking the done row must leave its check-in button GONE, and checkedIn must still hold
        // only s1, so no check-in was sent for s2.
        row(list, 1).performClick();
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.btnCheckIn).getVisibility());
        assertEquals(List.of("s1"), checkedIn);

        ExecutionStore store = new ExecutionStore(new AppSettings(activity));
        store.persistStep("s1", "e1");
        store.persistStep("s2", "e1");
        // Persisting s1 again for e1 adds no duplicate: the ids come back once each, in the order
        // first persisted.
        store.persistStep("s1", "e1");
        assertEquals(List.of("s1", "s2"), store.completedStepIds("e1"));
        // After clear, e1 yields an empty list rather than null.
        store.clear("e1");
        assertEquals(List.of(), store.completedStepIds("e1"));
    }
}
