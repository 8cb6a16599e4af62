/*
 * Restarts the alarm service and the hard-button alarm service by stopping each one that is
 * already running and then starting it, and can stop the alarm service on its own. Whether a
 * service runs is found by scanning ActivityManager's running services for a matching class name.
 */
package app.sos;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.accessibility.HardButtonAlarmService;
import es.zaltaren.sos.AlarmService;

/**
 * This class manages the {@link AlarmService} instance and restarts the alarm services.
 */
public class ServiceLauncher {
    private static final String TAG = "ServiceLauncher";

    private boolean isServiceRunning(Context context, Class<? extends Service> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; a match is made on the fully qualified
        // class name.
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void restartService(Context context, Class<? extends Service> serviceClass) {
        // Whether or not the service was running, each call ends with a start request.
        if (isServiceRunning(context, serviceClass)) {
            Log.d(TAG, serviceClass.getSimpleName() + " service is running, stop it first");
            context.stopService(new Intent(context, serviceClass));
        }

        Log.d(TAG, "Starting alarm service");
        context.startService(new Intent(context, serviceClass));
    }

    public void startAlarmServices(Context context) {
        restartService(context, AlarmService.class);
        restartService(context, HardButtonAlarmService.class);

    }

    public void stopAlarmService(Context context) {
        // Only AlarmService is stopped; HardButtonAlarmService is left as it is.
        context.stopService(new Intent(context, AlarmService.class));
    }

}
