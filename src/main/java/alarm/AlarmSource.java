/*
 * Registers one broadcast receiver for three actions and turns each into a call on the single
 * current Listener. register stores the listener and then registers the receiver. unregister
 * clears the listener first, so any broadcast that still arrives is dropped. Calling register
 * again replaces the listener and registers the same receiver object again.
 */
package alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.sos.AnalyticsManager;
import app.sos.AppSettings;

/**
 * Receives what the detectors and the hardware button broadcast: a tap pattern is a panic alarm,
 * a fall a deadman alarm, and the held button asks to send an alarm.
 */
public class AlarmSource {
    public static final String TAP_DETECTED = "es.zaltaren.inertial.eventsdetection.tap_detection";
    public static final String FALL_DETECTED = "es.zaltaren.inertial.eventsdetection.fall_detection";
    public static final String HARD_BUTTON = "es.zaltaren.alarms.action_hard_button_send_alarm";

    public interface Listener {
        void onPanic();

        void onDeadman();

        void onSendAlarm();
    }

    private final Context context;
    private final Receiver receiver = new Receiver();
    private Listener listener;

    public AlarmSource(AppSettings session) {
        this.context = session.getContext();
    }

    public void register(Listener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter(TAP_DETECTED);
        filter.addAction(FALL_DETECTED);
        filter.addAction(HARD_BUTTON);
        // From Android 13, receivers registered at run time must say whether other apps may reach
        // them. RECEIVER_NOT_EXPORTED keeps out broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /** Also safe when nothing is registered. */
    public void unregister() {
        // The listener is cleared before unregistering, so onReceive ignores a broadcast that
        // arrives in between.
        listener = null;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That case is logged, not rethrown.
            AnalyticsManager.logException(e);
        }
    }

    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After unregister, or before register, events are discarded.
            if (listener == null) {
                return;
            }
            switch (intent.getAction()) {
                case TAP_DETECTED:
                    listener.onPanic();
                    break;
                case FALL_DETECTED:
                    listener.onDeadman();
                    break;
                case HARD_BUTTON:
                    listener.onSendAlarm();
                    break;
                // Only the three filtered actions are expected here; anything else is ignored.
                default:
                    break;
            }
        }
    }
}
