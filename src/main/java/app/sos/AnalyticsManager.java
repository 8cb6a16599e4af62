package app.sos;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * The app's analytics: events, with or without parameters, and caught exceptions. No analytics
 * service is served here, so each record goes to the Android log under the tag "analytics".
 */
public class AnalyticsManager {
    private static final String TAG = "analytics";
    private static AnalyticsManager instance;

    private final String packageName;

    private AnalyticsManager(Context context) {
        this.packageName = context.getPackageName();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager(context.getApplicationContext());
        }
    }

    /** Null until init has run. */
    public static AnalyticsManager getInstance() {
        return instance;
    }

    public void logEvent(String name) {
        Log.i(TAG, packageName + " event " + name);
    }

    public void logEventWithParams(String name, Bundle params) {
        StringBuilder text = new StringBuilder(packageName).append(" event ").append(name);
        for (String key : params.keySet()) {
            text.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, text.toString());
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }
}
