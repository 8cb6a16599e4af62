/*
 * Works out a location mode from which location providers are enabled and reports it to one
 * listener on each system location-mode-change broadcast. init creates the singleton, register
 * stores the listener and subscribes the receiver, and unregister clears both. Each broadcast
 * recomputes the mode from LocationManager instead of reading extras from the intent.
 */
package app.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import app.sos.AnalyticsManager;

public class LocationModeMonitor {

    /**
     * UNDEFINED covers both a missing LocationManager and provider combinations that match no
     * other mode.
     */
    public enum LocationMode {
        UNDEFINED,
        OFF,
        GPS_ONLY,
        BATTERY_SAVING,
        HIGH_ACCURACY
    }

    public interface LocationModeListener {
        void onModeChanged(LocationMode mode);
    }

    private static LocationModeMonitor instance;

    private final Context context;
    private final LocationModeReceiver receiver;
    private LocationModeListener listener;

    private LocationModeMonitor(Context context) {
        this.context = context;
        this.receiver = new LocationModeReceiver();
    }

    private static LocationModeMonitor create(Context context) {
        return new LocationModeMonitor(context);
    }

    /**
     * Checks run from most to fewest providers, so all three enabled gives HIGH_ACCURACY before
     * the two-provider branches are tried. The passive provider must be on for any mode but
     * UNDEFINED. For example, gps and network on with passive off falls through to UNDEFINED,
     * while gps on, network off and passive on gives GPS_ONLY.
     */
    private LocationMode currentMode(Context context) {
        LocationManager locationManager =
                ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        if (locationManager == null) return LocationMode.UNDEFINED;
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean net = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean pas = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
        if (gps && net && pas) {
            return LocationMode.HIGH_ACCURACY;
        } else if (net && pas) {
            return LocationMode.BATTERY_SAVING;
        } else if (gps && pas) {
            return LocationMode.GPS_ONLY;
        } else if (pas) {
            return LocationMode.OFF;
        } else {
            return LocationMode.UNDEFINED;
        }
    }

    public static LocationModeMonitor getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = create(context);
    }

    public void register(LocationModeListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter(LocationManager.MODE_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        listener = null;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Thrown when the receiver is not currently registered; it is logged rather than
            // rethrown.
            AnalyticsManager.logException(e);
        }
    }

    class LocationModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after unregister are ignored here.
            if (listener != null) {
                LocationMode mode = currentMode(context);
                listener.onModeChanged(mode);
            }
        }
    }
}
