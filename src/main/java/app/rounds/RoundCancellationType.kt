package app.rounds

/**
 * How a round execution ends, sent to the dashboard by name as its status.
 */
enum class RoundCancellationType {
    DONE,
    UNCOMPLETED_WITHOUT_INCIDENCE,
    UNCOMPLETED_WITH_INCIDENCE
}
