package app.rounds.monitoring

import app.settings.SettingsRepository
import app.time.toLocalTime
import es.zaltaren.sdk.model.cartography.Circle
import es.zaltaren.sdk.model.location.Location
import org.joda.time.LocalTime

class AnyOrderStepProcessor(
    override val steps: MutableList<GeofenceStep.AnyOrderStep>,
    private val callback: StepCompletionCallback?
) : StepProcessor<GeofenceStep.AnyOrderStep> {

    private val conditions = CompletionConditions()

    override fun onLocationUpdate(location: Location) {
        for (step in steps) {
            // The radius is read from settings for each step, so a change applies on the next
            // update.
            val radius = SettingsRepository.settings().stepRadius()
            val insideStepCircle = GeofenceGeometry.isInsideCircle(Circle(step.points[0], radius), location)
            // Leaving the circle starts the stay again.
            if (!insideStepCircle) step.firstSeen = null

            if (insideStepCircle) {
                // A step counts as completed after staying inside its circle for more than 5 seconds
                if (step.firstSeen == null) {
                    step.firstSeen = location.toLocalTime()
                } else {
                    val time = location.toLocalTime()
                    // It needs more than 5 s. If first seen at 10:00:00, the step completes on a
                    // fix after 10:00:05.
                    if (time > step.firstSeen!!.plusSeconds(5)) {
                        step.isComplete = true
                        callback?.onStepCompleted(step)
                    }
                }
            } else if (conditions.hasConditions()) {
                val completion = StepCompletion(step, location)
                val completed = conditions.tryComplete(completion)

                if (completed) {
                    step.isComplete = true
                    callback?.onRoundStepCompleted(completion)
                }
            }
        }

        // Completed steps are removed only after the loop, so the iteration over steps is never
        // disturbed. The end is told once, by the update that completes the last step.
        if (steps.removeAll { it.isComplete } && steps.isEmpty()) {
            callback?.onAllStepsCompleted()
        }
    }

    override fun onCompletionCondition(completionCondition: CompletionCondition) {
        conditions.add(completionCondition)
    }

    override fun isFinished(): Boolean {
        return steps.isEmpty()
    }

    override fun isExpired(localTime: LocalTime): Boolean {
        return false
    }

}
