package rounds

import app.rounds.ExecutionLogsDataSource
import app.rounds.RoundExecutionDataSource
import app.json.MoshiConverterFactory
import app.rounds.monitoring.RoundNavigator
import app.rounds.monitoring.RoundStateListener
import app.rounds.monitoring.StepListener
import app.rounds.monitoring.StepRoundCreator
import androidx.core.content.ContextCompat
import appcontext.AppContextHolder
import com.squareup.moshi.Moshi
import es.zaltaren.rounds.db.RoundsDatabase
import es.zaltaren.rounds.model.adapters.DateTimeNoTimezoneAdapter
import es.zaltaren.rounds.model.adapters.HourMinSecAdapter
import es.zaltaren.sdk.ZaltarenSdk
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import rounds.repository.ConnectivityException
import rounds.repository.RoundRepository
import rounds.repository.RoundService
import session.CurrentSession
import java.io.IOException

/**
 * The rounds part of the app: the offline store on the application's context and the repository
 * of the dashboard's rounds API (made again when the dashboard URL changes), signed with the
 * session's token, and the monitor of the running round ([RoundsHolder.activeMonitor]).
 */
object RoundsModule {
    private val database by lazy { RoundsDatabase.create(AppContextHolder.instance.context) }
    private val executionDataSource by lazy { RoundExecutionDataSource(database) }
    private val logsDataSource by lazy { ExecutionLogsDataSource(database) }
    private var repository: RoundRepository? = null
    private var baseUrl: String? = null

    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
                .header("Authorization", "Bearer " + CurrentSession.instance().token).build()
            try {
                chain.proceed(request)
            } catch (e: IOException) {
                throw ConnectivityException(e)
            }
        }
        .build()

    /** Opens the store, so that queued round ends can be read before the first request. */
    @JvmStatic
    fun init() {
        executionDataSource
    }

    /** A new round monitor with these listeners becomes the running one; the previous one stops. */
    @JvmStatic
    fun listen(stateListener: RoundStateListener, stepListener: StepListener, dwellOutSeconds: Int) {
        RoundsHolder.activeMonitor?.stop()
        RoundsHolder.activeMonitor = RoundNavigator(stateListener, stepListener, StepRoundCreator(), dwellOutSeconds)
    }

    /** Stops the running round's monitor; positioning no longer feeds one. */
    @JvmStatic
    fun close() {
        RoundsHolder.activeMonitor?.stop()
        RoundsHolder.activeMonitor = null
    }

    @JvmStatic
    fun roundExecutionDataSource() = executionDataSource

    @JvmStatic
    @Synchronized
    fun roundsService(): RoundRepository {
        val url = ZaltarenSdk.configuration().dashboardURL
        if (repository == null || url != baseUrl) {
            val moshi = Moshi.Builder().add(HourMinSecAdapter()).add(DateTimeNoTimezoneAdapter()).build()
            // The rounds' callbacks answer the screens, so they arrive on the main thread.
            val service = Retrofit.Builder().baseUrl(url).client(client)
                .callbackExecutor(ContextCompat.getMainExecutor(AppContextHolder.instance.context))
                .addConverterFactory(MoshiConverterFactory.create(moshi)).build()
                .create(RoundService::class.java)
            repository = RoundRepository(service, executionDataSource, logsDataSource, Dispatchers.Main)
            baseUrl = url
        }
        return repository!!
    }
}
