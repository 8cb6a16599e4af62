/*
 * Receives a round's errors, step completions and finish notices.
 */
package app.rounds.monitoring

interface RoundStateListener {
    fun onError(message: String)
    fun onStepCompleted(reason: RoundCompletionReason)
    fun onRoundFinished()
}
