/*
 * Why a round ended; monitors send it when the last step finishes.
 */
package app.rounds.monitoring

enum class RoundCompletionReason {

    ALL_STEPS_COMPLETED

}
