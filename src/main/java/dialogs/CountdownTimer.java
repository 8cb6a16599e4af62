package dialogs;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs its action once on the screen's thread after a short pause, so that the screen has settled.
 */
public class CountdownTimer {
    private static final long DELAY_MILLIS = 300;

    private final Activity activity;
    private final Runnable action;

    private CountdownTimer(Activity activity, Runnable action) {
        this.activity = activity;
        this.action = action;
    }

    public static CountdownTimer create(Activity activity, Runnable action) {
        return new CountdownTimer(activity, action);
    }

    public void start() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!activity.isFinishing()) {
                action.run();
            }
        }, DELAY_MILLIS);
    }
}
