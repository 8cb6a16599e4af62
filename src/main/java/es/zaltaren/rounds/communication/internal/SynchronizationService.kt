/*
 * Runs as a foreground service that sends stored RoundExecutionCall records to the server one at a
 * time. initService loads every stored call into pendingCalls. checkNextCall then takes the head
 * and hands it to performCall, whose callback calls checkNextCall again, so sends never overlap.
 * The service stops itself when the network is down, the queue is empty or a ConnectivityException
 * arrives, and any other error drops that call and moves on.
 */
package es.zaltaren.rounds.communication.internal

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.util.Log
import app.callback.SyncCallback
import es.zaltaren.rounds.db.model.RoundExecutionCall
import es.zaltaren.rounds.model.RoundExecution
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.feedback.CoroutineRepository
import network.NetworkClient
import rounds.repository.ConnectivityException
import app.feedback.ServiceLauncher
import app.feedback.SyncNotificationHelper

class SynchronizationService : Service(), CoroutineRepository by CoroutineRepository.Helper(Dispatchers.IO) {

    companion object Companion {
        private val logger = ServiceLauncher(SynchronizationService::class.java)
        fun start(context: Context?) {
            // A null context is ignored and nothing is started.
            if (context == null) return
            val intent = Intent(context, SynchronizationService::class.java)
            logger.startService(context, intent)
        }
    }

    private val tag = SynchronizationService::class.java.simpleName
    private val self = this

    private var destroyed = false
    /**
     * The time of day as digits, so 14:03:27.512 becomes 140327512, and the largest value,
     * 235959999, still fits in an Int.
     */
    private val notificationId = SimpleDateFormat("HHmmssSSS", Locale.US).format(Date()).toInt()
    private val notificationHelper = SyncNotificationHelper(self)

    private var handler = Handler()
    private var pendingCheck: Runnable? = null
    private val retryDelayMs: Long = 10_000
    /**
     * initService replaces the whole list, and checkNextCall consumes it from the front.
     */
    private var pendingCalls: MutableList<RoundExecutionCall> = CopyOnWriteArrayList()
    private var serviceStarted = false

    private fun checkNextCall() {
        // Connectivity is checked again before every call, so losing the network partway through
        // stops the service and leaves the remaining entries unsent in this run.
        if (NetworkClient().isConnected(self) && pendingCalls.isNotEmpty()) {
            launch {
                val nextCall = pendingCalls.removeAt(0)
                performCall(nextCall)
            }
        } else {
            stopSelf()
        }
    }

    private fun initService() {
        // Repeated start commands return here, so the queue loads only once until onDestroy clears
        // the flag.
        if (serviceStarted) return

        // If the channel cannot be created, the service neither goes to the foreground nor loads
        // any calls.
        if (notificationHelper.createChannel()) {
            startForegroundNotification(notificationHelper.buildForegroundNotification())
            launch {
                val calls = rounds.RoundsModule.roundExecutionDataSource().getAll()
                pendingCalls = CopyOnWriteArrayList(calls)
                checkNextCall()
            }
        } else Log.e(tag, "Error while creating notification channel for rounds snchronization.")
    }

    private fun startForegroundNotification(notification: Notification) {
        startForeground(notificationId, notification)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        destroyed = true
        pendingCheck?.let { handler.removeCallbacks(it) }

        stopForeground(true)
        notificationHelper.deleteChannel()
        serviceStarted = false
        // Cancels coroutines this service launched, such as a load of stored calls that has not
        // finished.
        job.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The scope must exist before initService launches coroutines on it.
        initScope()
        initService()

        // A first start that has not been asked to stop returns START_NOT_STICKY, and every other
        // case returns START_STICKY.
        destroyed = logger.stopIfRequested(self)
        return if (!destroyed && !serviceStarted) {
            serviceStarted = true
            START_NOT_STICKY
        } else START_STICKY
    }

    private fun performCall(call: RoundExecutionCall) {
        rounds.RoundsModule.roundsService().syncRoundExecutions(call, object : SyncCallback<RoundExecution> {
            override fun onSuccess(result: RoundExecution?) {
                checkNextCall()
            }

            override fun onError(error: String?, throwable: Throwable) {
                // Only connectivity failures end the run, and any other error skips this call and
                // continues with the next one.
                when (throwable) {
                    is ConnectivityException -> stopSelf()
                    else -> checkNextCall() // Skip
                }
            }
        })
    }

}
