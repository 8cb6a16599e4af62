package motion

import es.zaltaren.sdk.model.location.Location
import extensions.distanceTo
import extensions.positionKey
import motion.MotionDetector.State.MOVING
import motion.MotionDetector.State.STATIONARY

internal class MotionDetector(
    private val distance: Int,
    private val notMovingSeconds: Int
): MotionTracker {

    var listener: MotionTracker.MotionListener? = null
        private set

    private val locations = mutableListOf<Location>()

    /**
     * Starts as MOVING, so a first MOVING result sends no callback; only a first STATIONARY does.
     */
    private var state = State.MOVING

    enum class State {
        MOVING, STATIONARY
    }

    private fun compute(): State {

        // Pass to MOVING if there's some outdoor location in the window:
        val outdoorLocationsInWindow = locations.filter { it.isOutdoor }
        if (outdoorLocationsInWindow.isNotEmpty()) {
            return MOVING
        }

        // Pass to MOVING if the set of buildings has cardinality greater than 1 (meaning there
        // is more than one building in the location window):
        val buildingsInWindow = locations.groupBy { it.buildingIdentifier }
        // Groups are keyed by identifier, so the count is the number of distinct buildings.
        if (buildingsInWindow.count() > 1) {
            return MOVING
        }

        // Pass to MOVING if the set of floors has cardinality greater than 1 (meaning there is more
        // than one floor in the location window)
        val floorsInWindow = locations.groupBy { it.floorIdentifier }
        if (floorsInWindow.count() > 1) {
            return MOVING
        }

        // Once we know user is in the same indoor position window, compute statistics of position
        // coordinates. If max distance between locations in the window is too far, report user is
        // MOVING and clear window locations to start a fresh window. If it is not far enough as
        // threshold, report user is STATIONARY meaning the degree of locations spreading is not
        // enough to consider that the user is moving.

        val meanX = locations.map {it.cartesianCoordinate.x }.average()
        // Window centroid: for example (0,0), (4,0) and (2,6) give a mean of (2,2).
        val meanY = locations.map {it.cartesianCoordinate.y }.average()
        // Find max distance between user position and mean cartesian coordinates of all locations in the window.
        val maxDistance = locations.map { it.distanceTo(meanX, meanY) }.maxOrNull() ?: 0.0
        println(maxDistance)
        // Strict comparison, so a spread exactly equal to distance still counts as STATIONARY.
        return if (maxDistance > distance) MOVING else STATIONARY
    }

    private fun evaluate() {
        // Until the window holds notMovingSeconds locations, state and listener stay untouched.
        if (locations.size < notMovingSeconds) {
            // Wait for more locations to be placed in the locations buffer:
            return
        }

        // Compute state based on the semantics of the location window.


        // Repeated locations are treated as noise: the window is dropped and MOVING is reported
        val newState = if (isSameLocation()) {
            // Clearing means the next evaluation waits for a full window again.
            locations.clear()
            println("ignoring locations: sending indoor-outdoor lastKnownLocations")
            MOVING
        } else {
            compute()
        }

        if (newState != state) {
            state = newState

            if (newState == MOVING) {
                // A fresh window keeps positions from before the change out of the next decision.
                locations.clear()
            }

            // Callbacks fire only on a state change, not on every evaluation.
            notifyState(state)
        }
    }

    /**
     * Checks whether the two most recent locations resolve to the same position, which happens
     * when receiving the same indoor/outdoor location again.
     */
    private fun isSameLocation(): Boolean {
        val pairs = locations.takeLast(2)
        return pairs.size == 2 && pairs.first().positionKey(0) == pairs.last().positionKey(0)
    }

    private fun notifyState(state: State) = listener?.also{
        when (state) {
            MOVING -> it.onMoving()
            STATIONARY -> it.onStationary()
        }
    }

    override fun setListener(listener: MotionTracker.MotionListener?) {
        this.listener = listener
    }

    override fun addLocation(location: Location) {
        // Avoid processing the same exact location.
        if (locations.lastOrNull()?.time == location.time) {
            return
        }
        locations.add(location)

        // Keeps at most notMovingSeconds entries, dropping the oldest first.
        if (locations.size > notMovingSeconds) {
            // Remove oldest location if the locations buffer is full.
            locations.removeAt(0)
        }

        // Evaluate behaviour every time we add some new location to the window:
        evaluate()
    }

}
