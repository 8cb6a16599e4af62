/*
 * A single instance is built by init and handed out by getInstance. start stores a callback,
 * switches WiFi off at once if it is on, and registers a receiver for WIFI_STATE_CHANGED_ACTION
 * broadcasts. That receiver switches WiFi off again each time it finds it on, and calls the stored
 * callback after each switch-off. The same callback is what isPending checks, and stop clears it
 * and unregisters the receiver. start, stop and isPending are synchronized on the instance.
 */
package app.sos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BaseBundle;
import android.util.Log;

/**
 * Keeps the WiFi disabled while positioning when the preference asks for it.
 */
public class WifiToggler {

    private final Context context;
    private final WifiSwitch wifiSwitch;
    private final AppSettings preferences;
    private final WifiStateReceiver receiver;
    private Callback callback;
    /**
     * Null until init runs; getInstance returns it as it is.
     */
    private static WifiToggler instance;

    private WifiToggler(Context context, WifiManager wifiManager, AppSettings preferences) {
        this.context = context;
        this.wifiSwitch = new WifiSwitch(wifiManager);
        this.preferences = preferences;
        this.receiver = new WifiStateReceiver();
    }

    private static WifiToggler create(Context context) {
        AppSettings preferences = new AppSettings(context);
        WifiManager wifiManager =
                (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return new WifiToggler(context, wifiManager, preferences);
    }

    public static WifiToggler getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // Each call builds a new instance that replaces any earlier one.
        instance = create(context);
    }

    private void invokeCallback(Callback callback) {
        if (callback != null) {
            callback.onDone();
        }
    }

    class WifiSwitch {

        private final WifiManager wifiManager;

        WifiSwitch(WifiManager wifiManager) {
            this.wifiManager = wifiManager;
        }

        private void disableWifi() {
            wifiManager.setWifiEnabled(false);
        }

        private boolean isWifiEnabled() {
            return wifiManager.isWifiEnabled();
        }
    }

    private void registerReceiver() {
        receiver.register(context);
    }

    private void unregisterReceiver() {
        try {
            receiver.unregister(context);
        } catch (IllegalArgumentException e) {
            // ignore
        }
    }

    public synchronized boolean isPending() {
        return callback != null;
    }

    public synchronized void start(Callback callback) {
        // Does nothing without a callback or when the preference is off, so isPending stays false
        // in those cases. The callback is called right away only if WiFi was on; otherwise it
        // waits for a broadcast.
        if (callback == null || !preferences.disablesWifiWhilePositioning()) {
            return;
        }

        this.callback = callback;

        if (wifiSwitch.isWifiEnabled()) {
            wifiSwitch.disableWifi();
            invokeCallback(callback);
        }

        // Registered even when WiFi was already off, so a later switch-on is caught and reversed.
        registerReceiver();
    }

    public synchronized void stop() {
        callback = null;
        // unregisterReceiver swallows the IllegalArgumentException that Context.unregisterReceiver
        // throws for a receiver that is not registered, so stop may be called without a prior
        // start.
        unregisterReceiver();
    }

    public interface Callback {
        void onDone();
    }

    class WifiStateReceiver extends BroadcastReceiver {

        private final String TAG = WifiStateReceiver.class.getSimpleName();

        public void register(Context context) {
            context.registerReceiver(this, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        }

        public void unregister(Context context) {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each extra of the broadcast is logged with its key, value and value type.
            BaseBundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    Log.d(TAG, String.format("%s %s (%s)", key,
                            value.toString(), value.getClass().getName()));
                }
            }

            // Runs on every WiFi state broadcast. After stop has cleared the callback,
            // invokeCallback skips the call.
            if (wifiSwitch.isWifiEnabled()) {
                wifiSwitch.disableWifi();
                invokeCallback(callback);
            }
        }
    }

}
