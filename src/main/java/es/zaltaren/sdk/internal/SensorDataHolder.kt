package es.zaltaren.sdk.internal

/**
 * The newest readings of the phone's sensors, shared by the sensor listeners and the pedometer.
 */
internal object SensorDataHolder {
    /** The newest rotation vector with its rotation matrix, or null before the first. */
    @JvmField
    @Volatile
    var rotationData: RotationMatrixData? = null
}
