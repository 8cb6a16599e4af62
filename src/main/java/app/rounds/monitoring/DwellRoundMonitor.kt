/*
 * Drives a round one step at a time, giving each step its own dwell processor built by the
 * factory. processLocation feeds a fix to the current processor and then checks it: a finished
 * step is reported as completed and an expired one as cancelled. Either way, the next step then
 * gets a fresh processor. After the last step the round listener hears of completion and
 * monitoring stops, so later fixes are ignored until startRound runs again.
 */
package app.rounds.monitoring

import app.time.toLocalTime
import es.zaltaren.sdk.model.location.Location
import org.joda.time.LocalTime

class DwellRoundMonitor(
    val roundStateListener: RoundStateListener,
    val stepCompletionListener: StepListener,
    override val roundCreator: RoundExecutionFactory,
    private var dwellOutTimeInSeconds: Int,
    private val timeProvider: TimeProvider = SystemTimeProvider(),
    private val stepCompletionProcessorFactory: StepProcessorFactory = StepProcessorFactory()
) : RoundMonitor {

    override var currentRound: RoundExecutionWithSteps? = null
        private set

    private var stepProcessor: StepProcessor<*>? = null

    /**
     * Returns the step after fromStep by position. In [A, B, C], B gives C, and C gives null,
     * which ends the round.
     */
    private fun findNextStep(fromStep: GeofenceStep): GeofenceStep? {
        val steps = currentRound?.steps ?: return null
        val startIndex = steps.indexOf(fromStep)
        val subsequentSteps = steps.subList(startIndex, steps.size)
        return subsequentSteps.getOrNull(1)
    }

    private fun findStartingStep(
        roundExecutionStart: LocalTime,
        steps: List<GeofenceStep>,
        lastExecutionCompletedStepId: String?
    ): GeofenceStep? {
        // Resumes after the last completed step when its id is found, and otherwise scans all
        // steps. It returns the first step still open at round start; for example, after B in [A,
        // B, C] only C is considered.
        val startingIndex = steps.indexOfFirst { it.id == lastExecutionCompletedStepId }
        val sublist = if (startingIndex != -1) steps.subList(startingIndex + 1, steps.size) else steps

        for (step in sublist) {
            if (roundExecutionStart < step.endTime) {
                return step
            }
        }

        return null
    }

    private fun advanceToStep(step: GeofenceStep) {
        val next = findNextStep(step)

        if (next == null) {
            roundStateListener.onStepCompleted(RoundCompletionReason.ALL_STEPS_COMPLETED)
            roundStateListener.onRoundFinished()
            stop()
        } else {
            // dwellOutTimeInSeconds is read here, so setDwellOutTime only affects processors
            // created after it is called.
            stepProcessor = stepCompletionProcessorFactory.createProcessor(mutableListOf(next), dwellOutTimeInSeconds, null)
            stepCompletionListener.onStepStarted(next)
        }
    }

    override fun processLocation(location: Location?) {
        if (!isRunning()) {
            return
        }

        location?.let { stepProcessor?.onLocationUpdate(it) }
        stepProcessor?.let {
            val step = it.steps[0]
            // A null location still allows expiry checks, using the time provider's clock instead.
            val time = location?.toLocalTime() ?: timeProvider.getCurrentTime()

            // it holds the old processor, while advanceToStep replaces or clears stepProcessor.
            if (it.isFinished()) {
                stepCompletionListener.onStepCompleted(step)
                advanceToStep(step)
            } else if (it.isExpired(time)) {
                stepCompletionListener.onStepCancelled(step)
                advanceToStep(step)
            }
        }
    }

    override fun setDwellOutTime(dwellOutTime: Int) {
        this.dwellOutTimeInSeconds = dwellOutTime
    }

    override fun startRound(roundExecutionWithSteps: RoundExecutionWithSteps, lastFinishedStepId: String?) {
        val roundExecutionStart = LocalTime.fromDateFields(roundExecutionWithSteps.roundExecution.start.date)

        // Rejects a round whose start time is later than the last step's end time.
        if (roundExecutionStart > roundExecutionWithSteps.steps.last().endTime) {
            roundStateListener.onError("Can't start monitoring a route that is finished")
            return
        }

        val startingStep = findStartingStep(roundExecutionStart, roundExecutionWithSteps.steps, lastFinishedStepId)

        if (startingStep == null) {
            roundStateListener.onError("Can't find starting step")
            return
        }

        currentRound = roundExecutionWithSteps
        stepProcessor = stepCompletionProcessorFactory.createProcessor(mutableListOf(startingStep), dwellOutTimeInSeconds, null)
        stepCompletionListener.onStepStarted(startingStep)
    }

    override fun stop() {
        currentRound = null
        stepProcessor = null
    }

    override fun isRunning(): Boolean {
        return currentRound != null
    }

}
