/*
 * Callbacks for a step starting, completing or being cancelled.
 */
package app.rounds.monitoring

interface StepListener {
    fun onStepStarted(step: GeofenceStep)
    fun onStepCompleted(step: GeofenceStep)
    fun onStepCancelled(step: GeofenceStep)
}
