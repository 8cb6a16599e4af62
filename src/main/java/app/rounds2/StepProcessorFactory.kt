package app.rounds2

class StepProcessorFactory {
    // The type of the first step decides which processor handles the whole list
    fun createProcessor(
        steps: List<GeofenceStep>,
        dwellOutTimeInSeconds: Int,
        completionProcessorCallback: StepCompletionCallback?
    ): StepProcessor2<*> = when (steps[0]) {
        is GeofenceStep.PassBy -> DwellPoiStepProcessor(steps as List<GeofenceStep.PassBy>)
        is GeofenceStep.StayInPlace -> DwellStepTracker(dwellOutTimeInSeconds, steps as List<GeofenceStep.StayInPlace>)
        is GeofenceStep.AnyOrder -> StepProcessor(steps = steps as MutableList<GeofenceStep.AnyOrder>, completionProcessorCallback = completionProcessorCallback)
    }
}
