/*
 * Shows each round dialog fragment in a fresh FragmentActivity, types into its inputs and clicks
 * its buttons, and records every listener call as a string in heard. The listener is set on the
 * fragment's field before it is shown, so the dialog reports straight to the test. Each test then
 * compares heard with the expected calls in order, which also proves that rejected input reaches
 * no listener.
 */
package es.zaltaren.rounds.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.rounds.monitoring.GeofenceStep;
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
import org.robolectric.shadows.ShadowLooper;

/** The round dialogs, shown as the main screen shows them, report what the user chose. */
@RunWith(RobolectricTestRunner.class)
public class RoundDialogsTest {
    /**
     * JUnit builds a new test instance per test method, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Executes the pending transaction and idles the main looper so the dialog's view exists
     * before the helpers call requireView.
     */
    private static <D extends DialogFragment> D show(D dialog) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /**
     * requireView throws if the dialog has no view yet, so this works only after show.
     */
    private static void type(DialogFragment dialog, int input, String text) {
        ((EditText) dialog.requireView().findViewById(input)).setText(text);
    }

    private static void click(DialogFragment dialog, int button) {
        dialog.requireView().findViewById(button).performClick();
    }

    @Test
    public void cancellingNamesTheTypeByTheIncidentTextAndKeepingIsReported() {
        RoundCancellationDialogFragment cancel = RoundCancellationDialogFragment.newInstance();
        cancel.listener = new RoundCancellationDialogFragment.Listener() {
            @Override
            public void onCancelRound(String type, String incidence) {
                heard.add(type + " " + incidence);
            }

            @Override
            public void onRoundKept() {
                heard.add("kept");
            }
        };
        show(cancel);
        type(cancel, R.id.dialog_cancel_round_description_input, "Door jammed");
        // With a description typed, the confirm button carries the incidence label.
        assertEquals(cancel.getString(R.string.button_cancel_incidence),
                ((Button) cancel.requireView().findViewById(R.id.dialog_cancel_confirm)).getText().toString());
        click(cancel, R.id.dialog_cancel_confirm);
        // Confirming shows the progress bar while the listener handles the cancellation.
        assertEquals(View.VISIBLE, cancel.requireView().findViewById(R.id.dialog_cancel_round_progress_bar).getVisibility());
        // Whitespace-only text counts as no description: the expected report is
        // UNCOMPLETED_WITHOUT_INCIDENCE with a null incidence.
        type(cancel, R.id.dialog_cancel_round_description_input, "  ");
        click(cancel, R.id.dialog_cancel_confirm);
        // Closing keeps the round and reports onRoundKept.
        click(cancel, R.id.dialog_close_cancel);

        assertEquals(List.of("UNCOMPLETED_WITH_INCIDENCE Door jammed", "UNCOMPLETED_WITHOUT_INCIDENCE null", "kept"), heard);
    }

    @Test
    public void anIncidentNeedsADescriptionAndItsOutcomeIsShown() {
        RoundIncidentDialogFragment incident = RoundIncidentDialogFragment.newInstance();
        incident.listener = new RoundIncidentDialogFragment.Listener() {
            @Override
            public void onIncidentDismissed() {
                heard.add("dismissed");
            }

            @Override
            public void onIncidentReported(String description, RoundIncidentDialogFragment dialog) {
                heard.add(description);
                // Handing the failure back to the dialog shows its failed view, which the test
                // checks after submitting.
                dialog.showError();
            }
        };
        show(incident);
        // Submitting with an empty description sets an error on the input and calls no listener,
        // which is why heard ends with only two entries.
        click(incident, R.id.dialog_add_incidence_submit_button);
        assertNotNull(((EditText) incident.requireView().findViewById(R.id.dialog_add_incidence_description_input)).getError());
        type(incident, R.id.dialog_add_incidence_description_input, "Broken window");
        click(incident, R.id.dialog_add_incidence_submit_button);
        assertEquals(View.VISIBLE, incident.requireView().findViewById(R.id.dialog_add_incidence_failed).getVisibility());
        // Closing the error view reports the dialog as dismissed.
        click(incident, R.id.dialog_add_incidence_error_close_button);

        assertEquals(List.of("Broken window", "dismissed"), heard);
    }

    @Test
    public void aManualCheckInNamesItsStepAndSendsTheNote() {
        // A point-of-interest step named Main entrance; that name feeds the dialog title checked
        // below.
        GeofenceStep step = new GeofenceStep.AnyOrderStep("s1", GeofenceStep.FenceType.POI, "7", "701",
                "Main entrance", List.of(new Point("7", "71", new Coordinate(40.4, -3.7), new CartesianCoordinate(5, 2))),
                1f, null, null, 0, false, null);
        ManualStepCheckInDialogFragment checkIn = ManualStepCheckInDialogFragment.newInstance(step);
        checkIn.listener = new ManualStepCheckInDialogFragment.Listener() {
            @Override
            public void onManualCheckIn(GeofenceStep checked, String note, ManualStepCheckInDialogFragment dialog) {
                heard.add(checked.getId() + " " + note);
            }

            @Override
            public void onCheckInConfirmed() {
                heard.add("confirmed");
            }
        };
        show(checkIn);
        assertEquals("Check in at Main entrance",
                ((TextView) checkIn.requireView().findViewById(R.id.dialog_manual_step_check_in_title)).getText().toString());
        // The check-in layout reuses the incidence input and button ids.
        type(checkIn, R.id.dialog_add_incidence_description_input, "Doors locked");
        click(checkIn, R.id.dialog_add_incidence_submit_button);
        // The top close button reports onCheckInConfirmed.
        click(checkIn, R.id.dialog_add_incidence_top_close_button);

        assertEquals(List.of("s1 Doors locked", "confirmed"), heard);

        // Recreated by the system, it has no step and closes.
        ManualStepCheckInDialogFragment recreated = show(new ManualStepCheckInDialogFragment());
        // One more idle lets the dialog's closing finish before isAdded is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(recreated.isAdded());
    }
}
