/*
 * The base class for update prompts shown as alert dialogs. Subclasses supply startDownload, which
 * the positive button of both dialogs triggers. The forced dialog takes its message from remote
 * config, cannot be dismissed by back or outside taps, and its other button finishes the activity.
 * The optional dialog shows a fixed message and its other button just closes it. Neither dialog is
 * shown while the activity is finishing.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import es.zaltaren.sdk.model.configuration.RemoteConfig;

import app.resources.Drawables;
import app.resources.Strings;

public abstract class UpdateDialog implements UpdatePrompt {
    /**
     * These fields are package-visible so subclasses in this package can read the config and use
     * the activity.
     */
    final RemoteConfig remoteConfig;
    final Activity activity;
    private final int positiveButtonRes;
    private final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            startDownload();
        }
    };

    UpdateDialog(Activity activity, RemoteConfig remoteConfig) {
        // The positive button label defaults to the update string; ApkUpdateDialog passes the
        // download string instead.
        this(activity, remoteConfig, Strings.update);
    }

    UpdateDialog(Activity activity, RemoteConfig remoteConfig, int positiveButtonRes) {
        this.activity = activity;
        this.remoteConfig = remoteConfig;
        this.positiveButtonRes = positiveButtonRes;
    }

    protected abstract void startDownload();

    @Override
    public boolean isForced() {
        // This always returns true here unless a subclass overrides it.
        return true;
    }

    @Override
    public void showForceUpdate() {
        // A finishing activity's window is going away, so no dialog is attached to it.
        if (activity.isFinishing()) {
            return;
        }

        String message = remoteConfig.getString("force_update_message");
        new AlertDialog.Builder(activity).setIcon(Drawables.dialogIcon)
                .setTitle(Strings.updateTitle)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positiveButtonRes, positiveListener)
                .setNegativeButton(Strings.quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    @Override
    public void showOptionalUpdate() {
        if (activity.isFinishing()) {
            return;
        }

        // The null negative listener means that button only dismisses the dialog.
        new AlertDialog.Builder(activity).setIcon(Drawables.dialogIcon)
                .setTitle(Strings.updateTitle)
                .setMessage(Strings.updateAvailable)
                .setPositiveButton(positiveButtonRes, positiveListener)
                .setNegativeButton(Strings.later, null)
                .show();
    }
}
