package app.feedback

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/** A scope whose coroutines run on its dispatcher under one job, which initScope renews. */
interface CoroutineRepository : CoroutineScope {
    val dispatcher: CoroutineDispatcher
    var job: Job

    fun initScope()

    class Helper(override val dispatcher: CoroutineDispatcher) : CoroutineRepository {
        override var job: Job = Job()

        override val coroutineContext: CoroutineContext
            get() = dispatcher + job

        override fun initScope() = initialize()

        fun initialize() {
            job = Job()
        }
    }
}
