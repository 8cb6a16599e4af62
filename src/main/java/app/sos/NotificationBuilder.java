/*
 * Builds the ongoing, low-priority notification for foreground positioning. On Android 8 and later
 * it first creates the low-importance channel the notification is posted on.
 */
package app.sos;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import es.zaltaren.mrm.tracker.R;

/**
 * The notification shown while the SDK positions in the foreground, on its own quiet channel.
 */
public class NotificationBuilder {
    private static final String CHANNEL_ID = "PositioningService.CHANNEL_POSITIONING";

    private final Context context;

    public NotificationBuilder(Context context) {
        this.context = context;
    }

    public Notification buildNotification() {
        // Channels exist only from Android 8 (O). Creating a channel whose id already exists
        // updates it instead of adding a second one, so this can run on every build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.positioning_notification_channel), NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // Before Android 8 the channel id is ignored and the low priority sets how intrusive it
        // is. Ongoing stops the user from swiping it away.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_zaltaren_launcher_0)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.positioning_notification_text))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .build();
    }
}
