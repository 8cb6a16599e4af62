package app.callback

/** The answer of a rounds repository call. */
interface RepositoryCallback<in T> {
    fun onSuccess(result: T?)

    fun onError(error: String?)
}
