package app.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import app.sos.AppSettings;

/**
 * Sends an alarm broadcast when key code 1015 is held down for 1.5 seconds while the hard-button
 * setting is on.
 */
public class HardButtonAlarmService extends AccessibilityService {

    private Handler handler;
    private AppSettings settings;
    /**
     * Set on key down, cleared on key up; the delayed check reads it.
     */
    private boolean buttonReleased = false;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Nothing to do
    }

    @Override
    public void onInterrupt() {
        // Nothing to do
    }

    private void sendAlarmBroadcast() {
        if (!buttonReleased) {
            Intent intent = new Intent();
            intent.setAction("es.zaltaren.alarms.action_hard_button_send_alarm");
            getApplicationContext().sendBroadcast(intent);
        }
    }

    // The alarm is sent only if the button is still held down after the delay
    private void scheduleAlarmBroadcast() {
        // A press at t checks at t + 1500 ms. A new press drops the check of the previous one, so
        // only a hold of 1500 ms sends.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(
                () -> sendAlarmBroadcast()
                ,
                1500L
        );
    }

    private boolean isAlarmActive() {
        return settings.isHardButtonEnabled();
    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        // With the setting off, events pass through untouched.
        if (!isAlarmActive())
            return super.onKeyEvent(event);
        else if (event == null) {
            return super.onKeyEvent(null);
        }
        final int action = event.getAction();
        if (event.getKeyCode() == 1015) {
            if (action == KeyEvent.ACTION_DOWN) {
                buttonReleased = false;
                scheduleAlarmBroadcast();
            } else if (action == KeyEvent.ACTION_UP) {
                buttonReleased = true;
            }
        }
        // Events are always passed on, never consumed here.
        return super.onKeyEvent(event);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        settings = new AppSettings(this);
        // The delayed alarm check runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
    }
}
