/*
 * Callbacks a step processor uses to report progress to its monitor.
 */
package app.rounds.monitoring

interface StepCompletionCallback {

    fun onStepCompleted(step: GeofenceStep)

    fun onRoundStepCompleted(completion: StepCompletion)

    fun onAllStepsCompleted()

}
