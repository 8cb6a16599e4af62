/*
 * Shows each capacity dialog fragment in its own fresh activity and checks that the first text
 * child holds the expected phrase. It then clicks the close button and expects the fragment to be
 * gone from the manager.
 */
package es.zaltaren.sos.crowdcontrol;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import es.zaltaren.mrm.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CapacityDialogsTest {

    private void showAndClose(DialogFragment dialog, String message) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog.show(activity.getSupportFragmentManager(), "capacity");
        // Runs the show transaction now, so requireView and getDialog return the dialog's view and
        // window on the next lines.
        activity.getSupportFragmentManager().executePendingTransactions();

        // Relies on the message TextView being the first child of the dialog's root view group.
        TextView text = (TextView) ((android.view.ViewGroup) dialog.requireView()).getChildAt(0);
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(text.getText().toString().contains(message));

        dialog.requireView().findViewById(R.id.ibClose).performClick();
        // A dismissal is committed as a fragment transaction, so the main looper must run before
        // the tag lookup can return null.
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("capacity"));
    }

    @Test
    public void warningAndMaximumDialogsShowTheirMessageAndClose() {
        showAndClose(CapacityWarningDialogFragment.newInstance(), "close to its maximum");
        showAndClose(CapacityMaxDialogFragment.newInstance(), "reached its maximum");
    }
}
