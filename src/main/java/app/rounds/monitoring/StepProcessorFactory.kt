/*
 * Picks a processor for a step list from the variant of its first element and passes the whole
 * list on; an empty list throws IndexOutOfBoundsException at steps[0].
 */
package app.rounds.monitoring

/**
 * Only the StayInPlace tracker receives dwellOutTimeInSeconds, and only the AnyOrder processor
 * receives the callback.
 */
class StepProcessorFactory {
    // The type of the first step decides which processor handles the whole list
    fun createProcessor(
        steps: List<GeofenceStep>,
        dwellOutTimeInSeconds: Int,
        completionProcessorCallback: StepCompletionCallback?
    ): StepProcessor<*> = when (steps[0]) {
        is GeofenceStep.PassByStep -> DwellPoiStepProcessor(steps as List<GeofenceStep.PassByStep>)
        is GeofenceStep.StayInPlaceStep -> DwellStepTracker(dwellOutTimeInSeconds, steps as List<GeofenceStep.StayInPlaceStep>)
        is GeofenceStep.AnyOrderStep -> AnyOrderStepProcessor(steps = steps as MutableList<GeofenceStep.AnyOrderStep>, callback = completionProcessorCallback)
    }
}
