package alarm;

import android.content.Context;

import app.sos.AppSettings;
import app.sos.ServiceLauncher;

/**
 * Starts the alarm detection services at the app's start, when the user has alarms on.
 */
public final class AlarmSetup {
    private AlarmSetup() {
    }

    public static void init(Context context, AppSettings settings, ServiceLauncher launcher) {
        if (settings.areAlarmsEnabled()) {
            launcher.startAlarmServices(context);
        }
    }
}
