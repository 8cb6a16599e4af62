/*
 * Delegates round monitoring to a per-round monitor chosen from the type of the first step, and
 * forwards location, completion-condition, stop and dwell-out calls to it. On each location it
 * also logs an INDOOR/OUTDOOR entry when the building identifier changes. While a round runs, it
 * starts synchronization at most every five minutes. startRound must come first: before it, calls
 * forwarded to the monitor do nothing and isRunning is false.
 */
package app.rounds.monitoring

import app.rounds.ExecutionLogEntry
import appcontext.AppContextHolder
import es.zaltaren.rounds.communication.internal.SynchronizationService
import es.zaltaren.sdk.model.location.Location
import java.text.DecimalFormat
import java.util.Date
import java.util.HashMap
import rounds.RoundsHolder
import rounds.RoundsModule

class RoundNavigator(
    val roundStateListener: RoundStateListener,
    val stepCompletionListener: StepListener,
    override val roundCreator: RoundExecutionFactory,
    private val dwellOutTimeInSeconds: Int
): RoundMonitor {
    private var currentState: RoundMonitor? = null
    /**
     * Starts at "-1" so the first location with a different building identifier is reported. It is
     * updated even when no entry is written, so a change seen while no round is active is not
     * logged later.
     */
    private var lastBuildingIdentifier: String = "-1"
    /**
     * Zero makes the first update while running trigger synchronization.
     */
    private var lastSyncTime: Long = 0L

    override fun processLocation(location: Location?) {
        val state = currentState
        state?.processLocation(location)
        if (location != null && location.buildingIdentifier != lastBuildingIdentifier) {
            reportLocationEvent(location)
            lastBuildingIdentifier = location.buildingIdentifier
        }

        //Call for synchronization
        if (isRunning() && Date().time - lastSyncTime > 300000) {
            lastSyncTime = Date().time
            SynchronizationService.start(AppContextHolder.instance.context);
        }

    }

    override fun addCompletionCondition(completionCondition: CompletionCondition) {
        currentState?.addCompletionCondition(completionCondition)
    }

    override val currentRound: RoundExecutionWithSteps?
        get() = currentState?.currentRound

    override fun startRound(
        round: RoundExecutionWithSteps,
        rounds: String?
    ) {
        if (round.steps.isEmpty()) {
            roundStateListener.onError("Route has no valid steps")
            return
        }

        //take one step and determine if it's an AnyOrder or a Dwell round.
        if (round.steps[0] is GeofenceStep.AnyOrderStep) {
            currentState = RoundMonitorImpl(roundStateListener, stepCompletionListener, roundCreator)
            currentState?.startRound(round, "")
        } else {
            currentState = DwellRoundMonitor(roundStateListener, stepCompletionListener, roundCreator, dwellOutTimeInSeconds)
            currentState?.startRound(round, "")
        }
    }

    override fun stop() {
        currentState?.stop()
    }

    override fun setDwellOutTime(seconds: Int) {
        currentState?.setDwellOutTime(seconds)
    }

    override fun isRunning(): Boolean {
        return currentState?.isRunning() ?: false
    }

    // Logs an INDOOR/OUTDOOR location entry for the current round execution
    private fun reportLocationEvent(currentLocation: Location) {
        val sdk = RoundsHolder.activeMonitor
        val roundExecution = sdk?.currentRound

        // Reads the round from RoundsHolder.activeMonitor rather than from this navigator's state,
        // and writes nothing when either is null.
        if ((sdk != null) && (roundExecution != null)) {
            val executionId = roundExecution.roundExecution.executionIdentifier

            val metadata: MutableMap<String, String> = HashMap()
            val locationType = if (currentLocation.isIndoor) {
                metadata["floorId"] = currentLocation.floorIdentifier
                metadata["buildingId"] = currentLocation.buildingIdentifier
                "INDOOR"
            } else {
                // One decimal place, so latitude 40.4168 becomes "40.4".
                val decimalFormat = DecimalFormat("#.#")
                val lat: String = decimalFormat.format(currentLocation.coordinate.latitude)
                metadata["lat"] = lat
                val lng: String = decimalFormat.format(currentLocation.coordinate.longitude)
                metadata["lng"] = lng
                "OUTDOOR"
            }

            // executionId is assumed non-null here; a null identifier throws.
            val entry = ExecutionLogEntry.create(
                executionId!!,
                Date(),
                locationType,
                metadata
            )
            RoundsModule.roundsService().saveExecutionLog(entry)
        }
    }
}
