/*
 * Posts an alarm as a high-priority notification whose tap opens the main activity with the alarm
 * attached. Both show and cancel use the same fixed notification id, so at most one alarm
 * notification is visible, and a newer alarm replaces the older one.
 */
package alarm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.feedback.PendingIntentFlags;

import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sos.ui.MrmMainActivity;

/**
 * The notification of an alarm received from another device; tapping it shows the alarm on the
 * main screen's map.
 */
public final class AlarmNotifier {
    private static final String CHANNEL_ID = "AlarmNotifier.CHANNEL_ALARMS";
    private static final int NOTIFICATION_ID = 4242;

    private AlarmNotifier() {
    }

    public static void show(Context context, Alarm alarm) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Notification channels exist only from Android 8. Creating one with an id that already
        // exists updates that channel rather than adding another, so repeating this on every show
        // is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.alarm), NotificationManager.IMPORTANCE_HIGH));
        }
        // The alarm travels as a Serializable extra under "alarm_extra". SINGLE_TOP delivers it to
        // a main activity already on top instead of stacking a new one.
        Intent intent = new Intent(context, MrmMainActivity.class)
                .putExtra("alarm_extra", alarm)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code and target are the same on every call, so FLAG_UPDATE_CURRENT swaps in
        // the newest alarm's extras and a tap opens the latest alarm.
        PendingIntent open = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntentFlags.of(PendingIntent.FLAG_UPDATE_CURRENT));
        // When the alarm has no "geofence_name" property, the content text is null and the
        // notification shows only its title.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.black_icon)
                .setContentTitle(context.getString(R.string.alarm))
                .setContentText(alarm.getProperty("geofence_name"))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }

    public static void cancel(Context context) {
        context.getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
    }
}
