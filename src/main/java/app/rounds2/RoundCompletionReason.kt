package app.rounds2

enum class RoundCompletionReason {

    /**
     * This is the only reason either monitor passes to onStepCompleted.
     */
    ALL_STEPS_COMPLETED

}
