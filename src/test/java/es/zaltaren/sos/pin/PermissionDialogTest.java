/*
 * Drives PermissionDialog through a PinListener that writes each callback into heard as a word, so
 * a single list records the order of accepts, rejects and cancels across dialogs. A dialog given a
 * PIN checks against that PIN and hints for the building PIN. A dialog given null hints for the
 * master PIN, whose value the second test sets through AppSettings.
 */
package es.zaltaren.sos.pin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import es.zaltaren.mrm.tracker.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.sos.AppSettings;
import pin.PinListener;

/** The PIN dialog that guards the settings and logout. */
@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {
    /**
     * JUnit builds a new test object for each test method, so every test starts with an empty
     * list.
     */
    private final List<String> heard = new ArrayList<>();

    private PermissionDialog show(String pin) {
        PermissionDialog dialog = new PermissionDialog(Robolectric.buildActivity(Activity.class).setup().get(), pin);
        dialog.setCallback(new PinListener() {
            @Override
            public void onPinAccepted() {
                heard.add("accepted");
            }

            @Override
            public void onPinRejected(long time) {
                // Each rejection is tagged by whether its time is above zero, so the expected
                // lists also check that a wrong PIN reports a positive time.
                heard.add(time > 0 ? "rejected" : "rejected without time");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        dialog.show();
        return dialog;
    }

    private static void enter(PermissionDialog dialog, String pin) {
        ((EditText) dialog.findViewById(R.id.etxt_pin)).setText(pin);
        dialog.findViewById(R.id.btn_ok_pin).performClick();
        ShadowLooper.idleMainLooper(); // the buttons take one click per frame
    }

    @Test
    public void theBuildingPinIsAcceptedAWrongOneRejectedWithItsTimeAndCancelReported() {
        PermissionDialog dialog = show("4711");
        assertEquals(dialog.getContext().getString(R.string.enter_building_pin),
                ((EditText) dialog.findViewById(R.id.etxt_pin)).getHint().toString());
        enter(dialog, "1234");
        enter(dialog, "4711");
        dialog.findViewById(R.id.btn_cancel_pin).performClick();

        // With a null PIN the dialog checks against the master PIN. Here "1234" is accepted, while
        // in the first half it was rejected against "4711".
        PermissionDialog master = show(null);
        enter(master, "1234");
        assertEquals(master.getContext().getString(R.string.enter_master_pin),
                ((EditText) master.findViewById(R.id.etxt_pin)).getHint().toString());

        // Traced in order: "1234" against "4711" gives rejected, "4711" gives accepted, the cancel
        // button gives cancel, and the master dialog accepts "1234".
        assertEquals(List.of("rejected", "accepted", "cancel", "accepted"), heard);
    }

    @Test
    public void theMasterPinComesFromTheSettings() {
        // Once "9876" is stored as the PIN value, the master dialog rejects "1234" and accepts
        // "9876", so the master PIN follows the setting.
        new AppSettings(RuntimeEnvironment.getApplication()).setPinValue("9876");
        PermissionDialog master = show(null);
        enter(master, "1234");
        enter(master, "9876");
        assertEquals(List.of("rejected", "accepted"), heard);
    }
}
