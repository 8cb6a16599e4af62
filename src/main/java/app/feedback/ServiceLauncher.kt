/*
 * Starts a service in the foreground and tracks, under the launcher's lock, whether it is running
 * and whether a stop is pending. stopIfRequested, called from the service, stops it only when a
 * stop is pending.
 */
package app.feedback

import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

class ServiceLauncher(
    private val serviceClass: Class<out Service>
) {

    private var running = false
    private var stopPending = false

    @Synchronized
    fun stopIfRequested(service: Service): Boolean {
        running = false
        if (stopPending) {
            stopPending = false
            service.stopSelf()
            return true
        }
        return false
    }

    @Synchronized
    fun startService(context: Context, intent: Intent) {
        running = true
        stopPending = false
        ContextCompat.startForegroundService(context, intent)
    }
}
