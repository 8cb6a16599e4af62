/*
 * Shows and clears two notifications through FeedbackNotifier: id 2 describes the running round
 * and id 1 the current geofence step. Each tap target is an Intent given at construction, or else
 * the caller's fallback, wrapped into an activity PendingIntent. cancelNotifications removes both
 * ids.
 */
package app.rounds.list

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.feedback.FeedbackNotifier
import app.feedback.adjustFlags
import app.rounds.monitoring.GeofenceStep
import es.zaltaren.rounds.model.Round
import resourceids.R

class RoundNotifier(
    private val context: Context,
    private val stepsIntent: Intent? = null,
    private val roundsIntent: Intent? = null
) {

    private val notifier = FeedbackNotifier(context)

    /**
     * A null Intent yields null without creating a PendingIntent. The request code is the current
     * time in milliseconds cut to an Int, so it changes between calls made at different
     * milliseconds.
     */
    private fun Intent?.pendingIntent(): PendingIntent? =
        this?.let {
            PendingIntent.getActivity(
                context,
                System.currentTimeMillis().toInt(),
                it,
                PendingIntent.FLAG_UPDATE_CURRENT.adjustFlags()
            )
        }

    fun cancelNotifications() {
        // 1 is the step notification, 2 the round notification
        this.notifier.cancelNotification(1)
        this.notifier.cancelNotification(2)
    }

    /**
     * roundsIntent, when given, takes precedence over fallbackIntent; if both are null the
     * notification carries no PendingIntent.
     */
    fun notifyRound(round: Round, fallbackIntent: Intent?) {
        val intent = roundsIntent ?: fallbackIntent
        // The fixed id 2 lets a later call replace the shown round instead of stacking
        // notifications.
        val notification =
            FeedbackNotifier.FeedbackNotification(
                notificationId = 2,
                pendingIntent = intent.pendingIntent(),
                smallIcon = R.drawable.black_icon,
                titleRes = R.string.running_round_notification_content_title,
                descriptionString = round.name
            )

        this.notifier.showNotification(notification)
    }

    fun notifyStep(step: GeofenceStep, fallbackIntent: Intent?, vibrate: Boolean) {
        // With vibrate set, only a vibration happens and no step notification is posted or
        // updated.
        if (vibrate) {
            this.notifier.vibrate()
        } else {
            // stepsIntent, when given, wins over fallbackIntent, the same rule notifyRound applies
            // to roundsIntent.
            val intent = stepsIntent ?: fallbackIntent
            // The fixed id 1 means each new step replaces the previous step notification instead
            // of adding another.
            val notification = FeedbackNotifier.FeedbackNotification(
                notificationId = 1,
                pendingIntent = intent.pendingIntent(),
                smallIcon = R.drawable.black_yellow_icon,
                titleRes = R.string.running_round_notification_steps_content_title,
                descriptionString = step.geofenceName
            )

            this.notifier.showNotification(notification)
        }
    }

}
