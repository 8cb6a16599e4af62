package capacity.core

import common.Result

/** One piece of the app's work, run with its parameters. */
abstract class UseCase<in P, out T> {
    abstract suspend fun run(params: P): Result<T>
}
