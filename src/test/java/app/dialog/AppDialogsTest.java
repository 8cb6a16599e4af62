package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ScrollView;

import es.zaltaren.mrm.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest {

    private static void scrollTo(ScrollView scrollView, int y) throws Exception {
        scrollView.scrollTo(0, y);
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(scrollView.getViewTreeObserver());
    }

    @Test
    public void confirmOpensOnlyOnceTheMessageIsReadToTheEnd() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScrollableDialog dialog = new ScrollableDialog(activity, R.layout.dialog_scrollable, "Terms",
                R.string.capacity_max_message, R.string.all_cancel, R.string.all_ok_uppercase, "Ana");
        List<String> heard = new ArrayList<>();
        dialog.setCallback(new ScrollableDialog.ScrollableDialogCallback() {
            @Override
            public void onConfirm() {
                heard.add("confirm");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        ScrollView scrollView = shown.findViewById(R.id.scrollView);
        Button confirm = shown.findViewById(R.id.confirmButton);
        scrollView.layout(0, 0, 300, 400);
        scrollView.getChildAt(0).layout(0, 0, 300, 1000);

        scrollTo(scrollView, 300);
        assertFalse(confirm.isEnabled());
        scrollTo(scrollView, 600);
        assertTrue(confirm.isEnabled());

        confirm.performClick();
        assertEquals(List.of("confirm"), heard);
        assertFalse(shown.isShowing());
    }

    @Test
    public void confirmationDialogHidesTheCheckBoxAndReportsCancel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConfirmationDialog dialog = new ConfirmationDialog(activity, R.layout.dialog_confirmation,
                "Logout", 0, R.string.capacity_warning_message, false, R.string.all_cancel,
                R.string.all_ok_uppercase);
        List<String> heard = new ArrayList<>();
        dialog.setCallback(new ConfirmationDialog.ConfirmationListener() {
            @Override
            public void onConfirm() {
                heard.add("confirm");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();

        assertEquals(View.GONE, shown.findViewById(R.id.checkBox).getVisibility());
        shown.findViewById(R.id.cancelButton).performClick();
        assertEquals(List.of("cancel"), heard);
        assertFalse(shown.isShowing());
    }
}
