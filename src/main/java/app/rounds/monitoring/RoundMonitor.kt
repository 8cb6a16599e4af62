/*
 * Contract for following a round's progress from location fixes. addCompletionCondition does
 * nothing by default, so each monitor opts in.
 */
package app.rounds.monitoring

import es.zaltaren.sdk.model.location.Location

interface RoundMonitor {

    val roundCreator: RoundExecutionFactory

    val currentRound: RoundExecutionWithSteps?

    fun processLocation(location: Location?)

    fun startRound(roundExecutionWithSteps: RoundExecutionWithSteps, lastFinishedStepId: String?)

    fun stop()

    fun addCompletionCondition(completionCondition: CompletionCondition) { }

    fun setDwellOutTime(dwellOutTime: Int)

    fun isRunning(): Boolean

}
