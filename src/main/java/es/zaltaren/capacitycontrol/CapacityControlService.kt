/*
 * Runs a self-rescheduling check on the main thread while the service is started. Each pass reads
 * the last location and the real-time data from PositioningState, makes sure the geofences of the
 * location's building are loaded, and then asks CapacityMonitor for the occupancy level. Only a
 * change of level is acted on, and a return to NORMAL is recorded without any notice. A level
 * other than NORMAL goes to the application's capacityScreen when there is one; otherwise a
 * notification is posted.
 */
package es.zaltaren.capacitycontrol

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import app.capacity.CapacityMonitor
import app.sos.AppSettings
import app.state.PositioningState
import capacity.model.BuildingGeofences
import capacity.usecase.GetGeofenceUsecase
import common.Result
import es.zaltaren.mrm.tracker.R
import es.zaltaren.sos.ZaltarenApplication
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Crowd control while positioning: at the realtime interval it checks the occupancy of the user's
 * capacity area and tells when it comes close to (if the settings warn) or reaches its maximum: the
 * main screen in front shows it, and otherwise it is notified.
 */
class CapacityControlService : Service() {
    private val handler = Handler(Looper.getMainLooper())
    private var geofences: BuildingGeofences? = null
    /**
     * Holds the last level acted on. It starts at NORMAL, so nothing is shown until the level
     * first leaves NORMAL.
     */
    private var reported = CapacityMonitor.Level.NORMAL
    private lateinit var settings: AppSettings

    /**
     * Reschedules itself after each check, reading the interval from settings each time, so a
     * changed interval applies from the next pass.
     */
    private val check = object : Runnable {
        override fun run() {
            checkOccupancy()
            handler.postDelayed(this, settings.realtimeUpdateInterval.interval.toLong())
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Settings are created before the first post because check reads them. Removing pending
        // callbacks first keeps a repeated start from running two loops.
        settings = AppSettings(this)
        handler.removeCallbacks(check)
        handler.post(check)
        // With START_NOT_STICKY, the system does not recreate the service by itself after its
        // process is killed.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Removing the pending callback ends the loop, so no checks run after destruction.
        handler.removeCallbacks(check)
        super.onDestroy()
    }

    private fun checkOccupancy() {
        // If either value is missing, this pass is skipped and the loop tries again at the next
        // interval.
        val location = PositioningState.lastLocation() ?: return
        val data = PositioningState.realTimeData() ?: return
        val loaded = geofences
        // Geofences are loaded when none are held or the user is now in another building. The load
        // runs in a coroutine on the main thread, and when it succeeds the check reruns at once,
        // while this pass returns without a level. A failed load leaves the held geofences
        // unchanged, so the mismatch repeats and the next pass tries again.
        if (loaded == null || loaded.buildingId != location.buildingIdentifier) {
            GlobalScope.launch(Dispatchers.Main) {
                val result = GetGeofenceUsecase().run(GetGeofenceUsecase.Params(location.buildingIdentifier))
                if (result is Result.Success) {
                    geofences = result.value
                    checkOccupancy()
                }
            }
            return
        }
        // A null level from CapacityMonitor counts as NORMAL.
        val level = CapacityMonitor.levelAt(loaded, location, data, settings.warnsIntermediateCapacity())
            ?: CapacityMonitor.Level.NORMAL
        if (level != reported) {
            reported = level
            // If the application is a ZaltarenApplication with a capacityScreen, the level goes
            // there. When that chain yields null, the notification is posted instead.
            if (level != CapacityMonitor.Level.NORMAL) {
                (application as? ZaltarenApplication)?.capacityScreen?.accept(level) ?: notify(level)
            }
        }
    }

    private fun notify(level: CapacityMonitor.Level) {
        val manager = getSystemService(NotificationManager::class.java)
        // Notification channels exist only from Android O on. The channel is created on each
        // notice, before anything is posted to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                getString(R.string.crowd_control_title), NotificationManager.IMPORTANCE_HIGH))
        }
        val text = if (level == CapacityMonitor.Level.MAX) R.string.capacity_max_message else R.string.capacity_warning_message
        // The fixed NOTIFICATION_ID makes each new notice replace the previous one instead of
        // adding another.
        manager.notify(NOTIFICATION_ID, NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_zaltaren_launcher_0)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(text))
            .build())
    }

    companion object {
        private const val CHANNEL_ID = "CapacityControlService.CHANNEL_CAPACITY"
        const val NOTIFICATION_ID = 7301

        /** Starts the service. */
        @JvmStatic
        fun i(context: Context?) {
            // A null context starts nothing. The same holds for stopping in j.
            context?.startService(Intent(context, CapacityControlService::class.java))
        }

        /** Stops the service. */
        @JvmStatic
        fun j(context: Context?) {
            context?.stopService(Intent(context, CapacityControlService::class.java))
        }
    }
}
