/*
 * Monitors a round with one processor over the full step list, created in startRound with zero
 * dwell time and a callback. Location fixes go straight to that processor. Progress comes back
 * through processorCallback, which logs and reports completed steps. After the last step, it stops
 * monitoring and tells the round listener.
 */
package app.rounds.monitoring

import app.rounds.ExecutionLogEntry
import es.zaltaren.sdk.model.location.Location
import java.util.Date
import rounds.RoundsModule

class RoundMonitorImpl(
    val roundStateListener: RoundStateListener,
    val stepCompletionListener: StepListener,
    override val roundCreator: RoundExecutionFactory,
) : RoundMonitor {

    override var currentRound: RoundExecutionWithSteps? = null
        private set

    private var stepProcessor: StepProcessor<*>? = null

    private val processorCallback: StepCompletionCallback = object : StepCompletionCallback {

        // stop() runs before onRoundFinished, so the listener already sees currentRound as null
        // and isRunning as false.
        override fun onAllStepsCompleted() {
            roundStateListener.onStepCompleted(RoundCompletionReason.ALL_STEPS_COMPLETED)
            stop()
            roundStateListener.onRoundFinished()
        }

        // Only notifies the listener; unlike onStepCompleted, it writes no execution log entry.
        override fun onRoundStepCompleted(completion: StepCompletion) {
            stepCompletionListener.onStepCompleted(completion.step)
        }

        override fun onStepCompleted(step: GeofenceStep) {
            reportStepComplete(step)
            stepCompletionListener.onStepCompleted(step)
        }

    }

    private fun reportStepComplete(step: GeofenceStep) {
        // Writes nothing when no round is active or the execution has no identifier.
        currentRound?.roundExecution?.executionIdentifier?.let { executionIdentifier ->
            val executionLogEntry: ExecutionLogEntry = ExecutionLogEntry.create(
                executionIdentifier, Date(), "STEP_COMPLETE",
                HashMap<String, String>().apply {
                    put("stepId", step.id)
                }
            )
            RoundsModule.roundsService().saveExecutionLog(executionLogEntry)
        }
    }

    override fun processLocation(location: Location?) {
        if (!isRunning()) {
            return
        }

        // A null location is dropped without reaching the processor.
        if(location != null) {
            stepProcessor?.onLocationUpdate(location)
        }
    }

    override fun setDwellOutTime(dwellOutTime: Int) { }

    /**
     * The condition is dropped when no processor exists, that is, before startRound or after stop.
     */
    override fun addCompletionCondition(completionCondition: CompletionCondition) {
        stepProcessor?.onCompletionCondition(completionCondition)
    }

    override fun startRound(
        roundExecutionWithSteps: RoundExecutionWithSteps,
        lastFinishedStepId: String?
    ) {
        currentRound = roundExecutionWithSteps
        stepProcessor = StepProcessorFactory().createProcessor(roundExecutionWithSteps.steps, 0, processorCallback)
    }

    override fun stop() {
        currentRound = null
        stepProcessor = null
    }

    override fun isRunning() = currentRound != null

}
