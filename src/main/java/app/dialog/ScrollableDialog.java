/*
 * Shows a non-cancelable dialog whose long, formatted message sits in a ScrollView. A scroll
 * listener enables the confirm button once the user scrolls to the end. Each button notifies the
 * optional callback and then dismisses the dialog. The shown code never disables the confirm
 * button, so its starting state comes from the layout, and once enabled it stays enabled.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import app.res.Styles;
import app.res.ViewIds;

public class ScrollableDialog {
    private final Dialog dialog;
    private Button confirmButton;
    private Button cancelButton;
    private ScrollView scrollView;
    private TextView titleView;
    private TextView messageView;
    private ScrollableDialogCallback callback;

    public ScrollableDialog(
            Context context,
            int layout,
            String title,
            int message,
            int cancelText,
            int confirmText,
            String userFullname) {
        View alertDialogLayout = LayoutInflater.from(context).inflate(layout, null);
        dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, Styles.scrollableDialogTheme))
                .setView(alertDialogLayout)
                .create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set after create, so back presses and outside touches do not dismiss; only the buttons
        // or dismiss() close it.
        dialog.setCancelable(false);

        // These ids must exist in the inflated layout, or the listener setup and setText calls
        // below throw on null.
        messageView = alertDialogLayout.findViewById(ViewIds.message);
        confirmButton = alertDialogLayout.findViewById(ViewIds.confirmButton);
        cancelButton = alertDialogLayout.findViewById(ViewIds.cancelButton);
        titleView = alertDialogLayout.findViewById(ViewIds.title);
        scrollView = alertDialogLayout.findViewById(ViewIds.scrollView);

        // The confirm button is enabled once the message has been scrolled to the end
        scrollView.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    // The highest reachable scrollY is the message height minus the viewport
                    // height. For example, with a 1000 px message and a 400 px viewport the
                    // maximum is 600. A scrollY of 591 gives 601 > 600, which counts as the
                    // bottom, so stopping up to 9 px short still counts.
                    private boolean isScrolledToBottom() {
                        int contentHeight = messageView.getHeight();
                        int scrollViewHeight = scrollView.getHeight();
                        int scrollY = scrollView.getScrollY();
                        int buffer = 10;
                        return scrollY + buffer > contentHeight - scrollViewHeight;
                    }

                    @Override
                    public void onScrollChanged() {
                        // Only ever enables the button, so scrolling back up afterwards does not
                        // lock it again.
                        if (isScrolledToBottom()) {
                            confirmButton.setEnabled(true);
                        }
                    }
                });

        titleView.setText(title);
        // The message resource is a format string, and the user's full name fills its placeholder.
        messageView.setText(context.getString(message, userFullname));

        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);

        bindCancelButton();
        bindConfirmButton();
    }

    private void bindConfirmButton() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
                dialog.dismiss();
            }
        });
    }

    private void bindCancelButton() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback means a click just dismisses.
                if (callback != null) {
                    callback.onCancel();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Closes the dialog without notifying the callback, unlike the two buttons.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public void setCallback(ScrollableDialogCallback callback) {
        this.callback = callback;
    }

    public void show() {
        dialog.show();
    }

    public ScrollableDialog(
            Context context,
            int layout,
            int title,
            int message,
            int cancelText,
            int confirmText,
            String userFullname) {
        this(context, layout, context.getResources()
                .getString(title), message, cancelText, confirmText, userFullname);
    }

    public ScrollableDialog(
            Context context,
            int layout,
            int title,
            int message,
            int cancelText,
            int confirmText) {
        // Passes an empty string as the format argument for messages that take no name.
        this(context, layout, context.getResources()
                .getString(title), message, cancelText, confirmText, "");
    }

    public interface ScrollableDialogCallback {
        void onCancel();

        void onConfirm();
    }

}
