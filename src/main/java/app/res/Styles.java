package app.res;

import es.zaltaren.mrm.tracker.R;

/**
 * The styles of the app's own dialogs.
 */
public final class Styles {
    public static final int confirmationDialogTheme = R.style.ConfirmationDialogTheme;
    public static final int scrollableDialogTheme = R.style.ScrollableDialogTheme;

    private Styles() {
    }
}
