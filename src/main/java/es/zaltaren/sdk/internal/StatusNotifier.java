/*
 * Posts statuses and errors to the main looper and delivers them to the static listener. The
 * listener is read when the post runs, not when notify is called, so a listener set or cleared in
 * between receives or misses the message.
 */
package es.zaltaren.sdk.internal;

import android.os.Handler;
import android.os.Looper;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.location.LocationListener;
import es.zaltaren.sdk.location.LocationStatus;

/**
 * Reports positioning statuses and errors, on the main thread, to the listener of the running
 * location request.
 */
public final class StatusNotifier {
    public static volatile LocationListener listener;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private StatusNotifier() {
    }

    public static void notifyStatus(LocationStatus status) {
        mainHandler.post(() -> {
            // The local copy makes sure the null check and the call use the same listener even if
            // the field changes in between.
            LocationListener current = listener;
            if (current != null) {
                current.onStatusChanged(status);
            }
        });
    }

    public static void notifyError(Error error) {
        mainHandler.post(() -> {
            LocationListener current = listener;
            if (current != null) {
                current.onError(error);
            }
        });
    }
}
