@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

public fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    // From here on only d is resumed, never completion directly, so any probe wrapper around it
    // sees the outcome.
    val d = probeCoroutineCreated(completion)
    var o: Any? = null
    try {
        val context = completion.context

        // The thread context is installed only around the body and restored in finally, even when
        // the start throws.
        val oldState = updateThreadContext(context, null)
        try {
            // run the block in the current thread within the completion's context
            o = startCoroutineUninterceptedOrReturn(receiver, d)
        } finally {
            restoreThreadContext(context, oldState)
        }
    } catch (e: Throwable) {
        // the start failed, complete with the exception
        d.resumeWith(Result.failure(e))
        // Returning here keeps the success path below from resuming d a second time.
        return
    }
    // otherwise, the continuation was suspended somewhere deeper in the code, and nothing to do here
    @Suppress("UNCHECKED_CAST")
    if (o !== COROUTINE_SUSPENDED) d.resumeWith(Result.success(o as T))
}

internal fun <T, R> ScopeCoroutine<T>.undispatchedResult(receiver: R, block: suspend R.() -> T): Any? {
    // run the block and check if we need to suspend our caller
    val result =  try {
        // undispatched resume in the specified coroutine context
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // A synchronous throw becomes an exceptional state, so makeCompletingOnce handles it like
        // any other result.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // now wait for result of this coroutine; it may have already finished
    val r = this.makeCompletingOnce(result)
    return when {
        r === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED // wait
        r is CompletedExceptionally -> throw r.cause // bail out
        else -> r.unboxState() // otherwise this coroutine is already complete, return this value
    }
}
