package app.sos;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Keeps the alarm services running from the login screen on, when alarms are enabled; they outlive
 * the screen, so stopping the controller leaves them running.
 */
public class ServiceController {

    public void startIfEnabled(Context context) {
        if (new AppSettings(context).areAlarmsEnabled()) {
            new ServiceLauncher().startAlarmServices(context.getApplicationContext());
        }
    }

    /** The alarm services keep running after the login screen, so there is nothing to stop. */
    public void stop() {
    }

    public static CharSequence getAppLabel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(info);
    }
}
