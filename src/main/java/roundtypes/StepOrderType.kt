package roundtypes

/**
 * A round step that may be done at any point of the round; other steps have their own time.
 */
enum class StepOrderType {
    ANY_ORDER
}
