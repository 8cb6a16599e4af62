/*
 * Relays system connectivity-change broadcasts to one listener as connected or disconnected
 * callbacks. getInstance returns null until init has run. register stores the listener and
 * subscribes the inner receiver, and unregister clears both. On each broadcast the receiver reads
 * the outer listener and asks isConnected for the current state rather than reading the intent.
 */
package app.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.sos.AnalyticsManager;

public class ConnectivityMonitor {

    public interface ConnectivityListener {
        void onConnected();

        void onDisconnected();
    }

    private static ConnectivityMonitor instance;

    private final Context context;
    private final ConnectivityReceiver receiver;
    private ConnectivityListener listener;

    private ConnectivityMonitor(Context context) {
        this.context = context;
        this.receiver = new ConnectivityReceiver();
    }

    private static ConnectivityMonitor create(Context context) {
        return new ConnectivityMonitor(context);
    }

    public static ConnectivityMonitor getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = create(context);
    }

    private boolean isConnected() {
        ConnectivityManager connectivityManager =
                ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // When no connectivity service is available this reports connected, so listeners get
        // onConnected in that case.
        if (connectivityManager == null) return true;
        // Any active network info counts as connected; its own state is not checked.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    public void register(ConnectivityListener listener) {
        this.listener = listener;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister() {
        listener = null;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            AnalyticsManager.logException(e);
        }
    }

    class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This is null after unregister, so a broadcast delivered late is dropped.
            if (listener != null) {
                if (isConnected()) {
                    listener.onConnected();
                } else {
                    listener.onDisconnected();
                }
            }
        }
    }
}
