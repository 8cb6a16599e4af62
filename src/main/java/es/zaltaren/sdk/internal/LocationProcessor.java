package es.zaltaren.sdk.internal;

import android.content.Context;

import es.zaltaren.sdk.location.util.CoordinateConverter;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.v1.nat.NativePedometer;

/**
 * Dead reckoning between the positioning core's poses: each pose of the core goes on to the
 * callback and restarts the pedometer from it, and the pedometer's poses, fed by the phone's
 * sensors, reach the callback as locations in the same building and floor.
 */
public class LocationProcessor {
    public final CoordinateConverter coordinateConverter;
    public final ServerCallback callback;
    public boolean started;
    public Location lastLocation;
    public boolean highQualityBearingReceived;
    public PedometerPoseListener poseListener;
    private SensorHolder sensors;
    private OrientationSensor orientation;

    public LocationProcessor(CoordinateConverter coordinateConverter, ServerCallback callback) {
        this.coordinateConverter = coordinateConverter;
        this.callback = callback;
    }

    public void start(Context context) {
        NativePedometer pedometer = NativePedometer.INSTANCE;
        pedometer.newPedometer(false);
        pedometer.initDeadReckoning();
        poseListener = new PedometerPoseListener(this, pedometer, callback);
        pedometer.listener = poseListener;
        sensors = new SensorHolder(context);
        new SensorReader(pedometer).register(sensors);
        orientation = new OrientationSensor(context);
        orientation.register();
        started = true;
    }

    public void stop() {
        started = false;
        poseListener.pedometer.listener = null;
        poseListener.pedometer.stopDeadReckoning();
        sensors.sensorListener.unregister(sensors);
        orientation.unregister();
    }

    /** A pose of the core. */
    public void onServerLocation(Location location) {
        onLocation(location);
        if (started) {
            CartesianCoordinate position = location.getCartesianCoordinate();
            float bearing = location.getBearing() == null ? 0f : (float) location.getBearing().radians();
            poseListener.pedometer.setServerPose((float) position.getX(), (float) position.getY(), bearing);
        }
    }

    public void onLocation(Location location) {
        lastLocation = location;
        callback.onLocation(location);
    }
}
