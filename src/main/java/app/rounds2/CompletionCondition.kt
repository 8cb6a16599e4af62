package app.rounds2

/**
 * A rule that can mark a step complete outside its circle.
 */
interface CompletionCondition {

    fun isSatisfiedBy(stepCompletion: StepCompletion): Boolean

}
