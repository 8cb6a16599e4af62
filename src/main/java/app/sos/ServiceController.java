package app.sos;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Keeps the alarm services running from the login screen on, when alarms are enabled; they outlive
 * the screen, so stopping the controller leaves them running.
 */
public class ServiceController {
    private Context context;

    public void startIfEnabled(Context context) {
        this.context = context.getApplicationContext();
        if (new AppSettings(this.context).areAlarmsEnabled()) {
            new ServiceLauncher().startAlarmServices(this.context);
        }
    }

    public void stop() {
        context = null;
    }

    public static CharSequence getAppLabel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(info);
    }
}
