package app.proximity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import es.zaltaren.sos.pmr.PmrMainActivity;

import app.feedback.PendingIntentFlags;

public class NotificationHelper {
    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    private static PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent(context, PmrMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return PendingIntent.getActivity(context, 0, intent, PendingIntentFlags.of(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static Notification buildNotification(Context context, String title, String content, int imageResource) {
        PendingIntent pendingIntent = createPendingIntent(context);

        return new NotificationCompat.Builder(context)
                .k(title)
                .j(content)
                .v(imageResource)
                .i(pendingIntent)
                .f(true)
                .s(true)
                .b();
    }

    public static void showNotification(Context context, int notificationId, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, notification);
    }
}
