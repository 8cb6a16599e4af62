/*
 * Holds the pieces that the pedometer's pose callback works with: the location processor, the
 * pedometer itself and the server callback for locations, with a timestamp field that starts at
 * zero.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.v1.nat.NativePedometer;

/**
 * Takes the pedometer's poses (NativePedometer.receivePose) for the location processor.
 */
public class PedometerPoseListener implements NativePedometer.PoseListener {
    public long lastPoseTimestamp;
    /**
     * Not final, so the server callback can be swapped after the listener is built.
     */
    public ServerCallback locationCallback;
    public final LocationProcessor processor;
    public final NativePedometer pedometer;

    public PedometerPoseListener(LocationProcessor processor, NativePedometer pedometer, ServerCallback locationCallback) {
        this.processor = processor;
        this.pedometer = pedometer;
        this.locationCallback = locationCallback;
    }
}
