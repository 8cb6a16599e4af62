/*
 * Builds, posts and cancels feedback notifications, and gives a short vibration. A caller
 * describes one notification with FeedbackNotification. showNotification passes it to
 * buildNotification, which registers its channel through ensureChannel and then resolves the title
 * and description against the context. Posting and cancelling use the same fixed tag together with
 * the caller's id, so cancelNotification only removes a notification shown with that id.
 */
package app.feedback

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

class FeedbackNotifier(private val context: Context) {

    /**
     * Describes one notification. The title and the description can each be given as a literal
     * string or as a string resource id. The channel fields default to a single shared feedback
     * channel.
     */
    class FeedbackNotification(
        val notificationId: Int,
        val pendingIntent: PendingIntent? = null,
        val channelId: String = "NotificationService.FEEDBACK_NOTIFICATION_CHANNEL",
        val channelName: String = "Feedback Notification Channel",
        val channelDescription: String = "Used to provide feedback on the completion of checkpoints and rounds.",
        val smallIcon: Int,
        val titleRes: Int? = null,
        val titleString: String? = null,
        val descriptionRes: Int? = null,
        val descriptionString: String? = null
    ) {
        fun hasPendingIntent() = pendingIntent != null

        /**
         * A literal string wins over the resource id. With descriptionString "Done" and
         * descriptionRes set, the result is "Done"; with neither set, it is null.
         */
        fun getDescription(context: Context): String? {
            if (descriptionString != null) {
                return descriptionString
            }
            if (descriptionRes != null) {
                return context.resources.getString(descriptionRes)
            }
            return null
        }

        fun getTitle(context: Context): String? {
            if (titleString != null) {
                return titleString
            }
            if (titleRes != null) {
                return context.resources.getString(titleRes)
            }
            return null
        }
    }

    fun buildNotification(data: FeedbackNotification): Notification? {
        return if (ensureChannel(data)) {
            // The big text style repeats the description, so text longer than one line can be
            // expanded. PRIORITY_MAX only matters below Android 8.0, where there are no channels.
            NotificationCompat.Builder(context, data.channelId)
                .setSmallIcon(data.smallIcon)
                .setContentTitle(data.getTitle(context))
                .setContentText(data.getDescription(context))
                .setStyle(NotificationCompat.BigTextStyle().bigText(data.getDescription(context)))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .apply {
                    if (data.hasPendingIntent()) {
                        setContentIntent(data.pendingIntent)
                    }
                }
                .build()
                .apply {
                    // Before Android 8.0 there are no channels, so sound, vibration and lights
                    // come from the notification's own defaults.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        defaults = Notification.DEFAULT_ALL
                    }
                }
        } else {
            null
        }
    }

    private fun ensureChannel(data: FeedbackNotification): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                data.channelId,
                data.channelName,
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = data.channelDescription
                enableVibration(true)
            }

            val notificationManager = NotificationManagerCompat.from(context)
            // Registering an existing channel id again is allowed, but Android then only updates
            // its name and description, so the importance and vibration set here apply only the
            // first time.
            notificationManager.createNotificationChannel(channel)
        }
        return true
    }

    fun cancelNotification(notificationId: Int) {
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.cancel("NotificationService.FEEDBACK", notificationId)
    }

    fun showNotification(data: FeedbackNotification) {
        buildNotification(data)?.let {
            NotificationManagerCompat.from(context)
                .notify("NotificationService.FEEDBACK", data.notificationId, it)
        }
    }

    fun vibrate() {
        // If no vibrator service is returned, the cast yields null and nothing vibrates. Both
        // branches give one 200 ms pulse.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator?.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator?.vibrate(200)
        }
    }
}
