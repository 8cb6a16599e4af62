package es.zaltaren.sdk.internal;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The SDK's debug log: each message goes to the Android log under its topic tag (fetch_info,
 * remote_config, beacons, thread_info, time_measurement ...). With the debug option
 * KEY_SAVE_DEBUG_LOGS on, it is also appended to the SDK's file debug_logs.txt.
 */
public final class Logger {
    public static final String SAVE_DEBUG_LOGS = "KEY_SAVE_DEBUG_LOGS";

    private Logger() {
    }

    public static void log(String message, String tag) {
        Log.d(tag, message);
        Context context = ServiceLocator.applicationContext;
        if (context != null && ServiceLocator.configuration.isDebugOptionEnabled(SAVE_DEBUG_LOGS)) {
            synchronized (Logger.class) {
                try (Writer writer = new FileWriter(new File(context.getFilesDir(), "debug_logs.txt"), true)) {
                    writer.write(System.currentTimeMillis() + " " + tag + ": " + message + "\n");
                } catch (IOException e) {
                    Log.w("Logger", "Debug log not saved", e);
                }
            }
        }
    }
}
