/*
 * Holds a timestamp with a rotation matrix and a rotation vector. It overrides equality so that
 * two instances with equal array contents are equal.
 */
package es.zaltaren.sdk.internal

internal data class RotationMatrixData(
    val time: Long,
    @JvmField val rotationMatrix: FloatArray,
    @JvmField val rotationVector: FloatArray
) {

    // Arrays are compared by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RotationMatrixData

        if (time != other.time) return false
        if (!rotationMatrix.contentEquals(other.rotationMatrix)) return false
        if (!rotationVector.contentEquals(other.rotationVector)) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash mixes the same three fields as equals, using array content hashes, so equal
        // instances hash alike.
        var result = time.hashCode()
        result = 31 * result + rotationMatrix.contentHashCode()
        result = 31 * result + rotationVector.contentHashCode()
        return result
    }
}
