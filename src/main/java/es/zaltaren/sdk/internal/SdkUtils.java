package es.zaltaren.sdk.internal;

import android.content.Context;

import es.zaltaren.sdk.error.Error;

/**
 * Cache paths and errors of the SDK's requests, and the state of the location providers.
 */
public final class SdkUtils {

    /** Which location providers are on, from Android's location service. */
    public static ProviderType getProviderType(Context context) {
        android.location.LocationManager locationManager =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        return gps && network ? ProviderType.HIGH_ACCURACY : gps ? ProviderType.SENSORS_ONLY
                : network ? ProviderType.BATTERY_SAVING : ProviderType.OFF;
    }

    private SdkUtils() {
    }

    /** Joins the parts into a cache path, as "12/building_info.json". */
    public static String buildPath(String... parts) {
        return String.join("/", parts);
    }

    public static String createOrganizationThemePath() {
        return buildPath("organization_theme", "theme.json");
    }

    public static Error createError() {
        return ErrorFactory.create();
    }
}
