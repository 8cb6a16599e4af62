package dialogs;

import android.app.Activity;
import android.app.AlertDialog;

import es.zaltaren.mrm.tracker.R;

/**
 * The data-protection notice of the app, named by its label, shown over the current screen.
 */
public class GdprNoticeDialog {
    private final Activity activity;
    private final String title;
    private final String appName;

    private GdprNoticeDialog(Activity activity, String title, String appName) {
        this.activity = activity;
        this.title = title;
        this.appName = appName;
    }

    /** A null title shows the notice under the app's name. */
    public static GdprNoticeDialog create(Activity activity, String title, String appName) {
        return new GdprNoticeDialog(activity, title, appName);
    }

    public void start() {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title == null ? appName : title)
                .setMessage(activity.getString(R.string.gdpr_message, appName))
                .setPositiveButton(R.string.accept, null)
                .show();
    }
}
