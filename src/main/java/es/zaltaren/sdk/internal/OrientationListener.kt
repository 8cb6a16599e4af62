/*
 * On each sensor event, turns the event's vector into a 3×3 rotation matrix. It then replaces
 * SensorDataHolder's shared rotation data with that matrix, the event's timestamp and a copy of
 * its values.
 */
package es.zaltaren.sdk.internal

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Keeps each rotation vector, with its rotation matrix, in SensorDataHolder.
 */
internal class OrientationListener : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
        val rotationMatrix = FloatArray(9)
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
        SensorDataHolder.rotationData = RotationMatrixData(event.timestamp, rotationMatrix, event.values.clone())
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }
}
