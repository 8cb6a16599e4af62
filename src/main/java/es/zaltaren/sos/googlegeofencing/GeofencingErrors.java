/*
 * Turns a Play services geofencing status code into a user-facing string from the app's resources.
 */
package es.zaltaren.sos.googlegeofencing;

import android.content.Context;

import com.google.android.gms.location.GeofenceStatusCodes;

import es.zaltaren.mrm.tracker.R;

/**
 * The text of a Play services geofencing error.
 */
public final class GeofencingErrors {
    /**
     * Only the static method is meant to be used, so the class has no instances.
     */
    private GeofencingErrors() {
    }

    public static String getErrorMessage(Context context, int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return context.getString(R.string.geofence_not_available);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return context.getString(R.string.geofence_too_many_geofences);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return context.getString(R.string.geofence_too_many_pending_intents);
            // Any other code, including the -1 that GoogleGeofenceRegistry passes for a failure
            // that is not an ApiException, shows the code in the generic message.
            default:
                return context.getString(R.string.geofence_unknown_error, errorCode);
        }
    }
}
