package app.callback

/** The answer of a synchronisation of a queued execution end. */
interface SyncCallback<in T> {
    fun onSuccess(result: T?)

    fun onError(error: String?, throwable: Throwable)
}
