package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.location.LocationRequest;

/**
 * Positioning settings that hold for every request.
 */
public final class LocationSettings {
    public static boolean useBarometer = false;
    public static LocationRequest.MotionMode defaultMotionMode = LocationRequest.DEFAULT_MOTION_MODE;

    private LocationSettings() {
    }
}
