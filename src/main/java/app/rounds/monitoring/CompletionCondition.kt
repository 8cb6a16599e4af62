/*
 * Predicate that decides whether a given step completion satisfies one completion rule.
 */
package app.rounds.monitoring

interface CompletionCondition {

    fun isSatisfiedBy(stepCompletion: StepCompletion): Boolean

}
