/*
 * Pool of completion conditions held in a copy-on-write list, where each condition is removed the
 * first time it matches.
 */
package app.rounds.monitoring

import java.util.concurrent.CopyOnWriteArrayList

class CompletionConditions {

    private val conditions = CopyOnWriteArrayList<CompletionCondition>()

    fun add(completionCondition: CompletionCondition) {
        conditions.add(completionCondition)
    }

    /**
     * Removes only the first matching condition and returns true. Removing during the loop works
     * because the copy-on-write iterator walks a snapshot of the list.
     */
    fun tryComplete(stepCompletion: StepCompletion): Boolean {
        if (conditions.isEmpty()) {
            return false
        }

        for (condition in conditions) {
            if (condition.isSatisfiedBy(stepCompletion)) {
                conditions.remove(condition)
                return true
            }
        }

        return false
    }

    fun hasConditions() = !conditions.isEmpty()

}
