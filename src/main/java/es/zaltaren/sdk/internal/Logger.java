package es.zaltaren.sdk.internal;

import android.util.Log;

/**
 * The SDK's debug log: each message goes to the Android log under its topic tag (fetch_info,
 * remote_config, beacons, thread_info, time_measurement ...).
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String message, String tag) {
        Log.d(tag, message);
    }
}
