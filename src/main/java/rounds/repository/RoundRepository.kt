/*
 * Fetches events, rounds, round steps and active executions from RoundService, and records each
 * round execution together with a local log of what happened during it. Every network call is
 * queued with Retrofit's enqueue, and its result reaches the caller through a RepositoryCallback
 * or SyncCallback. Starting an execution stores device, user and round-start log entries.
 * Finishing one sends the stored logs with the end request; if that request fails, the request is
 * kept through RoundExecutionDataSource so that syncRoundExecutions can send it again later. Local
 * storage work runs in coroutines on the repository's own scope, which the constructor sets up
 * before any method can launch.
 */
package rounds.repository

import es.zaltaren.mrm.tracker.R
import app.callback.RepositoryCallback
import app.callback.SyncCallback
import app.feedback.CoroutineRepository
import app.feedback.LocationJson
import datetime.DateTimeNoTimezone
import app.rounds.ExecutionLogEntry
import app.rounds.ExecutionLogsDataSource
import app.rounds.RoundCancellationType
import app.rounds.RoundExecutionDataSource
import app.rounds.RoundExecutionMapper
import app.rounds.monitoring.StepCompletion
import app.sos.AnalyticsManager
import appcontext.AppContextHolder
import es.zaltaren.rounds.db.model.RoundExecutionCall
import es.zaltaren.rounds.model.Event
import es.zaltaren.rounds.model.Round
import es.zaltaren.rounds.model.RoundExecution
import es.zaltaren.rounds.model.RoundExecutionEnd
import es.zaltaren.rounds.model.RoundExecutionsResult
import es.zaltaren.rounds.model.RoundResult
import es.zaltaren.rounds.model.RoundStep
import es.zaltaren.rounds.model.RoundStepsResult
import es.zaltaren.sdk.ZaltarenSdk
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Wraps the remote service and the two local data sources behind callback-style methods, and acts
 * as its own coroutine scope through CoroutineRepository so that launch can be called directly
 * inside its methods.
 */
class RoundRepository(
    private val roundService: RoundService,
    val roundExecutionDataSource: RoundExecutionDataSource,
    val executionLogsDataSource: ExecutionLogsDataSource,
    uiDispatcher: CoroutineDispatcher
) : CoroutineRepository {

    /**
     * Holds the dispatcher and job that make up coroutineContext; the overrides below delegate to
     * it.
     */
    private val coroutineHelper = CoroutineRepository.Helper(uiDispatcher)

    init {
        // Must run during construction, because every launch in this class uses the helper's job
        // and context.
        initScope()
    }

    override val coroutineContext: CoroutineContext
        get() = coroutineHelper.coroutineContext

    override val dispatcher: CoroutineDispatcher
        get() = coroutineHelper.dispatcher

    override var job: Job
        get() = coroutineHelper.job
        set(value) {
            coroutineHelper.job = value
        }

    override fun initScope() {
        coroutineHelper.initialize()
    }

    /**
     * Fetches the organization's events. A network failure that is a ConnectivityException becomes
     * the localized connection_error string, and any other failure passes on its raw message. A
     * non-2xx response passes on the error body text, and a success passes on the body, which may
     * be null.
     */
    fun getEvents(organizationId: String, callback: RepositoryCallback<List<Event>>) {

        roundService.getEvents(organizationId).enqueue(object : Callback<List<Event>> {
            override fun onFailure(call: Call<List<Event>>, t: Throwable) {
                if (t is ConnectivityException) {
                    callback.onError(AppContextHolder.instance.context
                        .getString(R.string.connection_error))
                } else {
                    callback.onError(t.message)
                }
            }

            override fun onResponse(call: Call<List<Event>>, response: Response<List<Event>>) {
                if (!response.isSuccessful) {
                    callback.onError(response.errorBody()?.string())
                } else {
                    callback.onSuccess(response.body())
                }
            }
        })
    }

    fun getRoundSteps(roundId: String, callback: RepositoryCallback<List<RoundStep>>) {

        roundService.getRoundSteps(roundId).enqueue(object : Callback<RoundStepsResult> {
            override fun onFailure(call: Call<RoundStepsResult>, t: Throwable) {
                if (t is ConnectivityException) {
                    callback.onError(AppContextHolder.instance.context
                        .getString(R.string.connection_error))
                } else {
                    callback.onError(t.message)
                }
            }

            override fun onResponse(
                call: Call<RoundStepsResult>, response: Response<RoundStepsResult>
            ) {
                if (!response.isSuccessful) {
                    callback.onError(response.errorBody()?.string())
                } else {
                    val result = response.body()
                    // A null body gives onSuccess(null), not an empty list.
                    callback.onSuccess(result?.steps)
                }
            }
        })
    }

    /**
     * Builds a RoundExecution from the user and times and posts it for the round. On success, it
     * stores start logs for the execution the server returned before it reports that execution.
     */
    fun createExecution(
        roundId: String,
        userId: String,
        start: DateTimeNoTimezone,
        end: DateTimeNoTimezone?,
        callback: RepositoryCallback<RoundExecution>
    ) {

        val execution = RoundExecution(
            userId = userId, start = start, end = end
        )

        roundService.createExecution(roundId, execution).enqueue(object : Callback<RoundExecution> {
            override fun onFailure(call: Call<RoundExecution>, t: Throwable) {
                if (t is ConnectivityException) {
                    callback.onError(AppContextHolder.instance.context
                        .getString(R.string.connection_error))
                } else {
                    callback.onError(t.message)
                }
            }

            override fun onResponse(call: Call<RoundExecution>, response: Response<RoundExecution>) {
                if (!response.isSuccessful) {
                    callback.onError(response.errorBody()?.string())
                } else {
                    val returnedExecution = response.body()
                    // saveStartLogs only launches the write, so onSuccess can run before the logs
                    // are actually stored.
                    saveStartLogs(returnedExecution)
                    callback.onSuccess(returnedExecution)
                }
            }
        })
    }

    /**
     * Builds up to three entries: DEVICE_ID, USER_ID, and ROUND_START when the server returned a
     * roundId. Nothing is stored when the body or its executionIdentifier is null.
     */
    private fun saveStartLogs(returnedExecution: RoundExecution?) {
        if (returnedExecution == null) return
        val eid = returnedExecution.executionIdentifier ?: return
        val logs = mutableListOf<ExecutionLogEntry>()

        val map = HashMap<String, Any>()
        val now = Date()

        map["deviceId"] = ZaltarenSdk.getDeviceID().toString()
        logs.add(ExecutionLogEntry.create(eid, now, "DEVICE_ID", map))

        val userMap = HashMap<String, Any>()
        userMap["userId"] = returnedExecution.userId
        // Shift the timestamp so each log gets a distinct time
        now.time += 1
        val log = ExecutionLogEntry.create(eid, now, "USER_ID", userMap)
        logs.add(log)

        val roundId = returnedExecution.roundId
        if (roundId != null) {
            val roundMap = HashMap<String, Any>()
            roundMap["roundId"] = roundId
            // The same Date object is moved forward again. With a start of 1000 ms, DEVICE_ID is
            // created at 1000, USER_ID at 1001 and ROUND_START at 1003.
            now.time += 2
            val startLog = ExecutionLogEntry.create(eid, now, "ROUND_START", roundMap)
            logs.add(startLog)
        }

        saveExecutionLogs(logs)
    }

    /**
     * Ends an execution. It gathers the logs to send, posts a RoundExecutionEnd, and on failure
     * stores the request for syncRoundExecutions to send later.
     */
    fun finishRound(
        executionId: String,
        roundId: String?,
        dateEnd: DateTimeNoTimezone,
        status: String,
        justification: String?,
        callback: RepositoryCallback<RoundExecution>
    ) {
        launch {
            // Without a roundId, the logs already stored for the execution are sent unchanged.
            // With one, justification and end entries are added through finishRound on the data
            // source, and its returned list is sent.
            val logs: List<ExecutionLogEntry> = if (roundId == null) {
                executionLogsDataSource.getExecutionLogs(executionId)
            } else {
                val savedLogs = createRoundLogs(
                    justification,
                    status,
                    executionId,
                    roundId
                )
                executionLogsDataSource.finishRound(executionId, savedLogs)
            }

            val execution = RoundExecutionEnd(
                dateEnd = dateEnd, status = status, incidence_description = justification,
                log = ExecutionLogEntry.toLog(logs)
            )

            // The payload's log field comes from ExecutionLogEntry.toLog over the list chosen
            // above.
            roundService.finishRound(executionId, execution)
                .enqueue(object : Callback<RoundExecution> {
                    override fun onFailure(call: Call<RoundExecution>, t: Throwable) {
                        // Any failure, connectivity or not, stores the end request for a later
                        // sync and then reports onSuccess(null), so the caller goes on as if the
                        // round had ended. GlobalScope is used here, so this work is not tied to
                        // the repository's job.
                        GlobalScope.launch {
                            roundExecutionDataSource.saveRoundExecutionCall(
                                RoundExecutionMapper.toCall(execution, executionId)
                            )
                            callback.onSuccess(null)
                        }
                    }

                    override fun onResponse(
                        call: Call<RoundExecution>, response: Response<RoundExecution>
                    ) {
                        if (!response.isSuccessful) {
                            // An HTTP error leaves the stored logs in place and does not queue the
                            // request for a sync.
                            callback.onError(response.errorBody()?.string())
                        } else {
                            // The logs are cleared in the background, and the caller is told of
                            // success without waiting for that clearing to finish.
                            GlobalScope.launch {
                                executionLogsDataSource.clearExecutionLogs(executionId)
                            }
                            callback.onSuccess(response.body())
                        }
                    }
                })
        }
    }

    /**
     * Fetches the organization's rounds. A successful response with a null body or null data
     * becomes an empty list, so this success path never passes null.
     */
    fun getRounds(organizationId: String, callback: RepositoryCallback<List<Round>>) {

        roundService.getRounds(organizationId).enqueue(object : Callback<RoundResult> {
            override fun onFailure(call: Call<RoundResult>, t: Throwable) {
                if (t is ConnectivityException) {
                    callback.onError(AppContextHolder.instance.context
                        .getString(R.string.connection_error))
                } else {
                    callback.onError(t.message)
                }
            }

            override fun onResponse(call: Call<RoundResult>, response: Response<RoundResult>) {
                if (!response.isSuccessful) {
                    callback.onError(response.errorBody()?.string())
                } else {
                    val value = response.body()
                    val result = if (value == null || value.data == null) {
                        ArrayList()
                    } else value.data
                    callback.onSuccess(result)
                }
            }
        })
    }

    /**
     * Asks the server for the user's active executions as of a UTC timestamp. It leaves out any
     * execution that already has an entry in the local execution store, meaning a finish request
     * saved locally that is still waiting to be resent.
     */
    fun obtainUserActiveRound(
        organizationId: String, userId: String, callback: RepositoryCallback<List<RoundExecution>>
    ) {

        // The time is taken 100 ms ahead of now before it goes through DateTimeNoTimezone.
        val date = DateTimeNoTimezone(Date(Date().time + 100)).date
        val dateFormat: DateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
        // The pattern has no zone suffix, so setting UTC is what fixes the meaning of the text
        // that is sent, for example 2020-01-01T10:00:00.000 for that instant in UTC.
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")

        roundService.getActiveRound(organizationId, userId, dateFormat.format(date))
            .enqueue(object : Callback<RoundExecutionsResult> {
                override fun onFailure(call: Call<RoundExecutionsResult>, t: Throwable) {
                    if (t is ConnectivityException) {
                        callback.onError(AppContextHolder.instance.context
                            .getString(R.string.connection_error))
                    } else {
                        callback.onError(t.message)
                    }
                }

                override fun onResponse(
                    call: Call<RoundExecutionsResult>, response: Response<RoundExecutionsResult>
                ) {
                    if (!response.isSuccessful) {
                        callback.onError(response.errorBody()?.string())
                    } else {
                        // The local store is read inside a coroutine, so the caller's callback
                        // runs from the repository's context. For example, if the server returns
                        // executions A and B and B is stored locally, the caller gets [A]. A null
                        // body or null list gives onSuccess(null).
                        launch {
                            val cachedExecutions = roundExecutionDataSource.getAll()
                            callback.onSuccess(
                                response.body()?.executions?.filter { execution ->
                                    cachedExecutions.map { item -> item.executionId }
                                        .contains(execution.executionIdentifier)
                                        .not()
                                })
                        }
                    }
                }
            })
    }

    /**
     * Fire-and-forget: it gives no callback and reports nothing on failure.
     */
    fun saveExecutionLog(executionLog: ExecutionLogEntry) {
        launch {
            executionLogsDataSource.saveExecutionLog(executionLog)
        }
    }

    fun saveExecutionLogs(executionLogs: List<ExecutionLogEntry>) {
        launch {
            executionLogsDataSource.saveExecutionLogs(executionLogs)
        }
    }

    /**
     * Stores a USER_ANNOTATION entry stamped with the current time whose data is the given text,
     * then returns that entry through onSuccess.
     */
    fun saveIncidentLog(
        execution: RoundExecution, text: String, callback: RepositoryCallback<ExecutionLogEntry>
    ) {
        launch {
            try {
                val data = mapOf("text" to text)
                // A null executionIdentifier makes the !! throw inside the try, so the caller gets
                // onError with that exception's message and nothing is stored.
                val log = ExecutionLogEntry.create(
                    execution.executionIdentifier!!, Date(), "USER_ANNOTATION", data
                )
                // onSuccess runs only after the suspend write returns. An exception thrown by the
                // write is caught below and reported as an error.
                executionLogsDataSource.saveExecutionLog(log).let {
                    callback.onSuccess(log)
                }
            } catch (e: Exception) {
                callback.onError(e.message)
            }
        }
    }

    /**
     * Records that a step was completed by hand, with the step id, its location and optional text.
     */
    fun saveManualStepLog(
        execution: RoundExecution,
        stepCompletion: StepCompletion,
        text: String?,
        callback: RepositoryCallback<ExecutionLogEntry>
    ) {
        launch {
            try {
                val position = LocationJson.helper.locationToMap(stepCompletion.location)
                // A null text is stored as an empty string so the map holds only non-null values.
                val data: HashMap<String, Any> = hashMapOf(
                    "stepId" to stepCompletion.step.id,
                    "text" to (text ?: ""),
                    "position" to position
                )
                val log = ExecutionLogEntry.create(
                    execution.executionIdentifier!!, Date(), "STEP_MANUAL", data
                )
                executionLogsDataSource.saveExecutionLog(log).let {
                    callback.onSuccess(log)
                }
            } catch (e: Exception) {
                callback.onError(e.message)
            }
        }
    }

    /**
     * Sends again a finish request that was saved locally, rebuilding its payload from the saved
     * call and the logs currently stored for that execution.
     */
    fun syncRoundExecutions(roundExecutionCall: RoundExecutionCall, callback: SyncCallback<RoundExecution>) {
        launch {
            val executionLogs: List<ExecutionLogEntry> =
                executionLogsDataSource.getExecutionLogs(roundExecutionCall.executionId)
            // Logs saved after the original attempt are included, because they are read again here
            // and not taken from the saved call.
            val modifiedExecution = RoundExecutionMapper.toEnd(roundExecutionCall, ExecutionLogEntry.toLog(executionLogs))
            roundService.finishRound(roundExecutionCall.executionId, modifiedExecution)
                .enqueue(object : Callback<RoundExecution> {
                    // Connectivity failures keep the stored execution for a later sync. Other
                    // failures drop the record and report the exception once priority is 4 or
                    // more, and otherwise raise its priority. Either way the caller is told.
                    override fun onFailure(call: Call<RoundExecution>, t: Throwable) {
                        if (t !is ConnectivityException) {
                            GlobalScope.launch {
                                // The saved call's priority decides whether this is the attempt
                                // that gives up. At 3 the priority is updated and the record is
                                // kept; at 4 or more the exception is logged and the record is
                                // removed.
                                if (roundExecutionCall.priority >= 4) {
                                    AnalyticsManager.logException(
                                        RoundExecutionCallException(roundExecutionCall.toString(), t.message ?: "")
                                    )
                                    roundExecutionDataSource.clearExecution(roundExecutionCall.executionId)
                                } else {
                                    roundExecutionDataSource.updatePriority(roundExecutionCall)
                                }
                            }
                        }
                        // Runs right away, before the GlobalScope work above has finished, and
                        // also for connectivity failures.
                        callback.onError(t.message, t)
                    }

                    override fun onResponse(
                        call: Call<RoundExecution>,
                        response: Response<RoundExecution>
                    ) {
                        // Only a successful answer clears the stored execution and its logs; an error
                        // keeps them for a later sync.
                        val error = if (response.isSuccessful) null else response.errorBody()?.string()
                        // The callback is called from inside this GlobalScope coroutine, after
                        // clearing finishes on success; an error response calls onError with an
                        // empty Throwable.
                        GlobalScope.launch {
                            if (response.isSuccessful) {
                                roundExecutionDataSource.clearExecution(roundExecutionCall.executionId)
                                executionLogsDataSource.clearExecutionLogs(roundExecutionCall.executionId)
                                callback.onSuccess(response.body())
                            } else callback.onError(error, Throwable())
                        }
                    }
                })
        }
    }

    /**
     * Builds the entries added when a round ends: an optional justification entry followed by a
     * ROUND_END entry.
     */
    private fun createRoundLogs(
        justification: String?,
        status: String,
        executionId: String,
        roundId: String
    ): List<ExecutionLogEntry> {
        val logs = mutableListOf<ExecutionLogEntry>()
        val now = Date()

        // The justification is logged only when it is non-empty and the status string matches the
        // enum name exactly; other statuses drop the justification from the log.
        if (!justification.isNullOrEmpty() && status == RoundCancellationType.UNCOMPLETED_WITH_INCIDENCE.name) {
            val map = HashMap<String, Any>()
            map["text"] = justification
            val log = ExecutionLogEntry.create(executionId, now, "ROUND_JUSTIFICATION", map)
            logs.add(log)
        }

        val log = HashMap<String, Any>()
        log["roundId"] = roundId
        // ROUND_END is moved 1 ms past the justification entry, so with a start of 5000 the
        // justification gets 5000 and the end entry 5001.
        now.time += 1
        val endLog = ExecutionLogEntry.create(executionId, now, "ROUND_END", log)
        logs.add(endLog)

        return logs
    }
}
