/*
 * Manages the low-importance channel and the notification shown while rounds data synchronizes. On
 * Android 8.0 and later, createChannel must have run before the notification from
 * buildForegroundNotification is posted, because that notification uses the same channel id.
 * deleteChannel removes the channel again.
 */
package app.feedback

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import resourceids.R

/**
 * Helper to create and remove channels.
 */
class SyncNotificationHelper(private val context: Context) {

    private val channelId: String = "RoundsNotificationService.CHANNEL_SERVICE_NOTIFICATION"
    private val channelName: CharSequence = "RoundsNotificationChannel"
    private val channelDescription: String = "This channel is used to notify when rounds data is being synchronized."

    /**
     * Build the notification posted on [channelId].
     */
    fun buildForegroundNotification(): Notification =
        NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(context.resources.getString(R.string.sync_notification_title))
            .setContentText(context.resources.getString(R.string.sync_notification_text))
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()


    /**
     * Create the channel [channelId] and [channelName].
     */
    fun createChannel(): Boolean {
        // Channels exist only from Android 8.0; on older versions nothing is created and the
        // method reports success.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = channelDescription
            }

            // Returns false only when the system provides no NotificationManager. Otherwise the
            // channel is created with low importance, so its notifications post without sound.
            val notificationManager = context.getSystemService(NotificationManager::class.java)?.apply {
                createNotificationChannel(notificationChannel)
            } ?: return false
        }
        return true
    }

    /**
     * Delete the channel [channelId].
     */
    fun deleteChannel() {
        // Before Android 8.0 there is no channel to delete, so the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java)?.run {
                deleteNotificationChannel(channelId)
            }
        }
    }
}
