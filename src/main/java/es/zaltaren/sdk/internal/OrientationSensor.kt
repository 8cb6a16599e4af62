/*
 * Wraps the device's rotation-vector sensor. register attaches a single OrientationListener at
 * game rate and unregister detaches it; the listener field also serves as the registered flag.
 */
package es.zaltaren.sdk.internal

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager

internal class OrientationSensor constructor(private val context: Context) {
    private val sensorManager: SensorManager =
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    val sensor: Sensor?
    var listener: OrientationListener? = null

    init {
        // Null when the device has no rotation-vector sensor, in which case register does nothing.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
    }

    /** Starts keeping the rotation vectors in SensorDataHolder, if the device has the sensor. */
    fun register() {
        if (sensor != null && listener == null) {
            listener = OrientationListener()
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME)
        }
    }

    fun unregister() {
        // Remove listener
        if (listener != null) {
            sensorManager.unregisterListener(listener)
            // Cleared so that a later register call attaches a fresh listener.
            listener = null
        }
    }
}
