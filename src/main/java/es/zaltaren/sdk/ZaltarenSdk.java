package es.zaltaren.sdk;

import android.content.Context;

import es.zaltaren.sdk.communication.CommunicationManager;
import es.zaltaren.sdk.configuration.Configuration;
import es.zaltaren.sdk.directions.DirectionsManager;
import es.zaltaren.sdk.location.LocationManager;
import es.zaltaren.sdk.navigation.NavigationManager;
import es.zaltaren.sdk.realtime.RealTimeManager;
import es.zaltaren.sdk.internal.ServiceLocator;

/**
 * The SDK's entry: init once with the application's context, then reach its managers.
 */
public final class ZaltarenSdk {
    private ZaltarenSdk() {
    }

    public static synchronized void init(Context context) {
        if (!isInitialized()) {
            ServiceLocator.init(context.getApplicationContext());
        }
    }

    public static boolean isInitialized() {
        return ServiceLocator.applicationContext != null;
    }

    /**
     * A number that identifies this installation to the dashboard; it stays the same until the
     * app's data is cleared.
     */
    public static Long getDeviceID() {
        return ServiceLocator.deviceId;
    }

    public static Configuration configuration() {
        return ServiceLocator.configuration;
    }

    public static CommunicationManager communicationManager() {
        return ServiceLocator.communicationManager;
    }

    public static LocationManager locationManager() {
        return ServiceLocator.locationManager;
    }

    /** Sets a debug option: "KEY_SAVE_DEBUG_LOGS" also writes the SDK's log to a file. */
    public static void setDebugOption(String key, boolean enabled) {
        ServiceLocator.configuration.setDebugOption(key, enabled);
    }

    public static RealTimeManager realTimeManager() {
        return ServiceLocator.realTimeManager;
    }

    public static DirectionsManager directionsManager() {
        return ServiceLocator.directionsManager;
    }

    public static NavigationManager navigationManager() {
        return ServiceLocator.navigationManager;
    }
}
