package common

/** The outcome of a fetch: its value, or a failure without its cause. */
sealed class Result<out T> {
    class Success<out T>(val value: T) : Result<T>()
    class Failure : Result<Nothing>()
}
