package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.location.LocationRequest;

/**
 * The request that a FeatureStatusReporter weighs a disabled Bluetooth against.
 */
public class PositioningConfig implements FeatureStatusReporter.Callback {
    public final LocationRequest request;

    public PositioningConfig(LocationRequest request) {
        this.request = request;
    }
}
