/*
 * Builds, shows and cancels notifications on one fixed channel. buildNotification attaches a tap
 * intent that opens the main activity. On Android 8.0 and later, showNotification registers the
 * channel before posting, because there a notification on an unregistered channel is not shown.
 * Posting again with the same id replaces the earlier notification, and cancelling removes it.
 */
package app.proximity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import es.zaltaren.sos.ui.MrmMainActivity;

import app.feedback.PendingIntentFlags;

public class NotificationHelper {
    private static final String CHANNEL_ID = "NotificationHelper.CHANNEL_EVENTS";

    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    private static PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent(context, MrmMainActivity.class);
        // SINGLE_TOP reuses the activity when it is already on top, instead of starting another
        // copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, which is updated in place.
        return PendingIntent.getActivity(context, 0, intent, PendingIntentFlags.of(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static Notification buildNotification(Context context, String title, String content, int imageResource) {
        PendingIntent pendingIntent = createPendingIntent(context);

        // Auto-cancel removes the notification when it is tapped. Only-alert-once keeps re-posts
        // under the same id silent after the first alert.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(imageResource)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    public static void showNotification(Context context, int notificationId, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Registration is repeated on every show, but an existing channel with the same id is
            // not duplicated. High importance allows sound and heads-up display.
            manager.createNotificationChannel(new android.app.NotificationChannel(CHANNEL_ID,
                    context.getString(es.zaltaren.mrm.tracker.R.string.event_recibe), NotificationManager.IMPORTANCE_HIGH));
        }
        manager.notify(notificationId, notification);
    }
}
