/*
 * Wraps a non-cancelable AlertDialog built from a caller-supplied layout. The constructor fills
 * the message and button labels and can hide the checkbox. It then wires each button to notify the
 * optional listener and dismiss the dialog. The listener can be set at any time before a button is
 * clicked.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.res.Styles;
import app.res.ViewIds;

public class ConfirmationDialog {
    private final AlertDialog dialog;
    private Button confirmButton;
    private Button cancelButton;
    private CheckBox checkBox;
    private ConfirmationListener callback;

    public ConfirmationDialog(
            Context context,
            int layout,
            String title,
            int resIcon,
            int message,
            boolean showCheckBox,
            int cancelText,
            int confirmText) {

        // The layout is inflated without a parent, and the dialog becomes its container through
        // setView.
        View alertDialogLayout = LayoutInflater.from(context).inflate(layout, null);
        dialog = new AlertDialog.Builder(context, Styles.confirmationDialogTheme)
                .setTitle(title)
                .setIcon(resIcon)
                .setView(alertDialogLayout)
                .setCancelable(false)
                .create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout must contain views with these ids; a missing one makes findViewById return
        // null and the setText calls below throw.
        TextView messageView = alertDialogLayout.findViewById(ViewIds.message);
        confirmButton = alertDialogLayout.findViewById(ViewIds.confirmButton);
        cancelButton = alertDialogLayout.findViewById(ViewIds.cancelButton);
        checkBox = alertDialogLayout.findViewById(ViewIds.checkBox);

        messageView.setText(message);

        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);

        if (!showCheckBox)
            checkBox.setVisibility(View.GONE);

        bindCancelButton();
        bindConfirmButton();
    }

    private void bindConfirmButton() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener has been set, a click only dismisses the dialog.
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
                if (callback != null) {
                    callback.onCancel();
                }
                dialog.dismiss();
            }
        });
    }

    public void setCallback(ConfirmationListener callback) {
        this.callback = callback;
    }

    public void show() {
        dialog.show();
    }

    public ConfirmationDialog(
            Context context,
            int layout,
            int title,
            int resIcon,
            int message,
            boolean showCheckBox,
            int cancelText,
            int confirmText) {
        // Resolves the title resource to a string and delegates to the main constructor.
        this(context, layout, context.getResources().getString(title), resIcon, message, showCheckBox, cancelText, confirmText);
    }

    public interface ConfirmationListener {
        void onCancel();

        void onConfirm();
    }

}
