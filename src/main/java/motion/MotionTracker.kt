/*
 * Contract for feeding locations to a tracker that reports moving or stationary changes to a
 * listener.
 */
package motion

import es.zaltaren.sdk.model.location.Location

interface MotionTracker {

    interface MotionListener {
        fun onMoving()
        fun onStationary()
    }

    fun setListener(listener: MotionListener?)

    fun addLocation(location: Location)

}
