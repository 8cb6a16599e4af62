/*
 * Drives the environment picker dialog through Robolectric's shadow dialogs. First a configured
 * dashboard is picked from the list. Then the appended custom entry opens a second dialog, and the
 * URL typed there is reported. Every pick reaches the test through the callback, which appends to
 * one list, so the final assertion checks both choices in order. The dialog is reopened before
 * each pick.
 */
package app.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Pair;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentDialogTest {

    @Test
    public void aConfiguredDashboardOrACustomUrlIsChosen() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<Pair<String, String>> options = new AppSettings(activity).getDashboardOptions();
        // The custom entry goes last, so position 1 reaches it only while AppSettings offers a
        // single dashboard.
        options.add(EnvironmentDialog.CUSTOM_ENVIRONMENT);
        List<String> chosen = new ArrayList<>();
        EnvironmentDialog dialog = new EnvironmentDialog(activity, options, "", chosen::add);

        dialog.open();
        AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        list.getListView().performItemClick(null, 0, 0);
        dialog.open();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Runs the posted step that opens the URL dialog; without it getLatestDialog would still
        // return the list dialog.
        ShadowLooper.idleMainLooper();
        AlertDialog custom = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(custom).getView()).setText(" http://127.0.0.1:9090/ ");
        custom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("http://127.0.0.1:8089/", "http://127.0.0.1:9090/"), chosen);
        // An empty list, without even the custom entry, makes the constructor throw.
        assertThrows(EnvironmentDialog.NoOptionsException.class,
                () -> new EnvironmentDialog(activity, new ArrayList<>(), "", chosen::add));
    }
}
