/*
 * Exercises three dialogs on a Robolectric FragmentActivity. ScrollableDialog keeps its confirm
 * button disabled until the message is scrolled to the end. ConfirmationDialog is built here with
 * its check box hidden, and ContactSalesDialog's message carries a clickable link. Each test
 * records callback names in a list, presses the dialog's views directly, and asserts the order of
 * calls and, for the first two, that the dialog closed.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import app.dialogs.ContactSalesDialog;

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

    /**
     * Scrolls, then calls the hidden ViewTreeObserver.dispatchOnScrollChanged through reflection.
     * That runs the OnScrollChangedListeners registered on the tree, which is how the dialog
     * learns of the new position.
     */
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
        // Laying out a 400 px viewport over 1000 px of content gives 600 px of scroll range, so
        // the end is at y = 600.
        scrollView.layout(0, 0, 300, 400);
        scrollView.getChildAt(0).layout(0, 0, 300, 1000);

        scrollTo(scrollView, 300);
        // At y = 300 the viewport shows content down to 700 of 1000 px, so confirm stays disabled;
        // at 600 it reaches 1000.
        assertFalse(confirm.isEnabled());
        scrollTo(scrollView, 600);
        assertTrue(confirm.isEnabled());

        // Confirm reports onConfirm once and dismisses the dialog.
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

        // The dialog was built with false among its arguments, and the check box comes out GONE.
        assertEquals(View.GONE, shown.findViewById(R.id.checkBox).getVisibility());
        // Cancel reports onCancel and closes the dialog.
        shown.findViewById(R.id.cancelButton).performClick();
        assertEquals(List.of("cancel"), heard);
        assertFalse(shown.isShowing());
    }

    @Test
    public void theContactSalesDialogOffersTheSalesAddressAndItsButtons() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        // create returns a plain Dialog with the callback already wired to its views.
        Dialog dialog = ContactSalesDialog.create(activity, new ContactSalesDialog.ContactSalesCallback() {
            @Override
            public void onConfirm() {
                heard.add("confirm");
            }

            @Override
            public void onLinkClick() {
                heard.add("link");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        dialog.show();

        TextView message = dialog.findViewById(R.id.tv_contact_message);
        Spanned text = (Spanned) message.getText();
        // The link is found as the first ClickableSpan in the message's Spanned text; its covered
        // text is the sales address.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("sales@shop.example",
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // The span's onClick is invoked directly to deliver the link tap.
        links[0].onClick(message);
        dialog.findViewById(R.id.button_ok).performClick();
        dialog.findViewById(R.id.tv_cancel).performClick();
        // Link, OK and cancel each reach their own callback, in the order pressed.
        assertEquals(List.of("link", "confirm", "cancel"), heard);
    }
}
