@file:OptIn(InternalCoroutinesApi::class)

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Starts this coroutine with the given [receiver] through its interceptor.
 * A failure to start it is reported to [completion] and rethrown.
 */

public fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
        receiver: R, completion: Continuation<T>, onCancellation: ((cause: Throwable) -> Unit)? = null  )  {
    // Any throw from creating, intercepting or resuming lands in the catch, so completion is told
    // of it before the caller sees it.
    try {
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        failCompletion(completion, e)
    }
}

/**
 * Resumes this continuation with [Unit] through its interceptor.
 * A failure to do so is reported to [completion] and rethrown.
 */

public fun Continuation<Unit>.resumeWithUnit(completion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        failCompletion(completion, e)
    }
}

/**
 * Completes [completion] with the given [e] and rethrows it.
 */

public fun failCompletion(completion: Continuation<*>, e: Throwable) {
    resumeWithFailureAndRethrow(completion, e)
}

private fun resumeWithFailureAndRethrow(completion: Continuation<*>, e: Throwable) {
    // Completion must be resumed first, because nothing after the throw runs and the failure would
    // otherwise never reach it.
    completion.resumeWith(Result.failure(e))
    throw e
}
