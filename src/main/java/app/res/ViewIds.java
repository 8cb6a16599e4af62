package app.res;

import es.zaltaren.mrm.tracker.R;

/**
 * The views that the app's own dialogs look up in the layout they are given.
 */
public final class ViewIds {
    public static final int message = R.id.message;
    public static final int confirmButton = R.id.confirmButton;
    public static final int cancelButton = R.id.cancelButton;
    public static final int checkBox = R.id.checkBox;
    public static final int title = R.id.title;
    public static final int scrollView = R.id.scrollView;

    private ViewIds() {
    }
}
