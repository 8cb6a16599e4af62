/*
 * Forwards charger plug and unplug broadcasts to one listener as onConnected or onDisconnected.
 * init builds the singleton, register subscribes the receiver to both power actions and stores the
 * listener, and unregister clears the listener and unsubscribes. The receiver decides purely from
 * the intent action, without querying any system service.
 */
package app.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.sos.AnalyticsManager;

public class PowerStateMonitor {

    private static PowerStateMonitor instance;

    private final Context context;
    private final PowerEventReceiver receiver;
    private PowerListener listener;

    private PowerStateMonitor(Context context) {
        this.context = context;
        this.receiver = new PowerEventReceiver();
    }

    private static PowerStateMonitor create(Context context) {
        return new PowerStateMonitor(context);
    }

    public static PowerStateMonitor getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = create(context);
    }

    public void register(PowerListener listener) {
        this.listener = listener;
        // One filter carries both actions, so a single receiver registration covers plug and
        // unplug.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        listener = null;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Raised if the receiver was never registered or was already removed; it is logged so
            // that repeated unregister calls do not throw.
            AnalyticsManager.logException(e);
        }
    }

    public interface PowerListener {
        void onConnected();

        void onDisconnected();
    }

    public class PowerEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action cannot be matched, and a cleared listener means nothing should be
            // delivered, so both cases return early.
            if (listener == null || intent.getAction() == null) return;
            if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                listener.onConnected();
            } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                listener.onDisconnected();
            }
        }
    }
}
