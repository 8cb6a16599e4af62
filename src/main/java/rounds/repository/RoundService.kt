/*
 * Retrofit description of the dashboard's rounds endpoints, with paths relative to the base URL of
 * the Retrofit instance that creates it. Each method returns a Call for the caller to enqueue or
 * execute. The reads fetch events, rounds, a round's steps and a user's executions. The writes
 * create an execution of a round and post the end of an execution.
 */
package rounds.repository

import es.zaltaren.rounds.model.Event
import es.zaltaren.rounds.model.RoundExecution
import es.zaltaren.rounds.model.RoundExecutionEnd
import es.zaltaren.rounds.model.RoundExecutionsResult
import es.zaltaren.rounds.model.RoundResult
import es.zaltaren.rounds.model.RoundStepsResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The dashboard's rounds API. */
interface RoundService {
    @GET("api/v1/organizations/{organizationId}/events")
    fun getEvents(@Path("organizationId") organizationId: String): Call<List<Event>>

    @GET("api/v1/rounds/{roundId}/steps")
    fun getRoundSteps(@Path("roundId") roundId: String): Call<RoundStepsResult>

    /**
     * The response body is decoded as a RoundExecution with the converter the Retrofit instance
     * was built with.
     */
    @POST("api/v1/rounds/{roundId}/executions")
    fun createExecution(@Path("roundId") roundId: String, @Body execution: RoundExecution): Call<RoundExecution>

    /**
     * Ending is keyed by execution id, not round id, so the caller needs the id of an execution
     * already created.
     */
    @POST("api/v1/executions/{executionId}/end")
    fun finishRound(@Path("executionId") executionId: String, @Body end: RoundExecutionEnd): Call<RoundExecution>

    @GET("api/v1/organizations/{organizationId}/rounds")
    fun getRounds(@Path("organizationId") organizationId: String): Call<RoundResult>

    /**
     * The date goes as a query parameter exactly as passed, so the caller chooses its text format.
     */
    @GET("api/v1/organizations/{organizationId}/users/{userId}/executions")
    fun getActiveRound(
        @Path("organizationId") organizationId: String,
        @Path("userId") userId: String,
        @Query("date") date: String
    ): Call<RoundExecutionsResult>
}
