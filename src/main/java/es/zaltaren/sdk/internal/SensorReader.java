/*
 * Bridges Android's sensor callbacks to a NativePedometer. register subscribes this listener to
 * each sensor the holder has, onSensorChanged routes each event by sensor type to the matching
 * pedometer method, and unregister detaches it again. Call register and unregister on the same
 * holder, since both set the holder's sensorListener.
 */
package es.zaltaren.sdk.internal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import es.zaltaren.sdk.v1.nat.NativePedometer;

/**
 * Hands the phone's inertial, magnetic and pressure readings to the pedometer.
 */
public class SensorReader implements SensorEventListener {
    public final NativePedometer pedometer;

    public SensorReader(NativePedometer pedometer) {
        this.pedometer = pedometer;
    }

    /** Listens to those of the holder's sensors that the device has. */
    public void register(SensorHolder holder) {
        holder.sensorListener = this;
        for (Sensor sensor : new Sensor[]{holder.accelerometer, holder.gyroscope, holder.magnetometer, holder.pressureSensor}) {
            // A device without one of these sensors has a null entry here, which is skipped, so it
            // simply sends no readings of that kind.
            if (sensor != null) {
                holder.sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void unregister(SensorHolder holder) {
        // One call drops every sensor registered for this listener, so no per-sensor bookkeeping
        // is needed.
        holder.sensorManager.unregisterListener(this);
        holder.sensorListener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sensor types other than the four below fall through the switch and are ignored.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                pedometer.sendAcc(event.values, event.accuracy);
                break;
            case Sensor.TYPE_GYROSCOPE:
                pedometer.sendGyro(event.values, event.accuracy);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                pedometer.sendMagneticField(event.values, event.accuracy, event.accuracy);
                break;
            // Pressure is sent as altitude in metres above the standard sea-level pressure: a
            // reading of 1013.25 hPa gives 0 m, and lower readings give positive heights. Only
            // this branch passes the event timestamp.
            case Sensor.TYPE_PRESSURE:
                // The temperature is not read; 15 °C is the standard atmosphere's.
                pedometer.sendPressure(event.timestamp,
                        SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, event.values[0]), 15f);
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
