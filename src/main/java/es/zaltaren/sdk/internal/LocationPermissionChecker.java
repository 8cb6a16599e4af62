/*
 * Wraps a Context to check location permissions; it keeps no other state.
 */
package es.zaltaren.sdk.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class LocationPermissionChecker {

    public final Context context;

    public LocationPermissionChecker(Context context) {
        this.context = context;
    }

    /**
     * Return true if the app has any of the location permissions: COARSE_LOCATION or FINE_LOCATION.
     */
    public boolean hasLocationPermission() {
        // Short-circuits: the fine-location check runs only when coarse location is not granted.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
