/*
 * Receives geofence transition broadcasts, builds a semicolon-separated flow string describing
 * what happened, logs it to analytics as autostart_transition, and may start the login activity.
 * Errors are logged and reported right away. An exit keeps deepLink true, while an enter or any
 * other type sets it false. In the foreground with deepLink false, only the event is logged.
 * Otherwise the login activity starts unless the transition is an exit while the SDK location
 * manager is not running.
 */
package es.zaltaren.sos.googlegeofencing;

import com.google.android.gms.location.GeofencingEvent;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import es.zaltaren.sdk.ZaltarenSdk;

import java.util.List;

import app.accessibility.NavigationTargets;
import app.sos.AnalyticsManager;

/**
 * Listener for geofence transition changes.
 * <p>
 * Receives geofence transition events from Location Services in the form of an Intent containing
 * the transition type. Logs the transition flow and may open the app.
 */
public class GoogleGeofenceBroadcastReceiver extends BroadcastReceiver {
    /**
     * Check if the parent app in foreground or background
     */
    public boolean isAppInForeground(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // The first in the list of RunningTasks is always the foreground task.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);

        // An empty task list counts as foreground, as does a top activity from this app's own
        // package.
        if (runningTasks.isEmpty() || runningTasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {//false if another app is on top
            return true;
        }

        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        StringBuilder extraText = new StringBuilder();
        Bundle params = new Bundle();

        // Analytics is initialised from the application context when no instance exists yet, so
        // the transition can still be reported.
        if (AnalyticsManager.getInstance() == null) {
            AnalyticsManager.init(context.getApplicationContext());
        }

        // The device id comes first only when the SDK is initialised, giving flows such as
        // "ID;trns=in;frgnd=0;".
        if(ZaltarenSdk.isInitialized())
            extraText.append(ZaltarenSdk.getDeviceID() + ";");

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError()) {
            Log.e("GeofenceTransitionsIS", GeofencingErrors.getErrorMessage(context, geofencingEvent.getErrorCode()));
            extraText.append("error;");
            params.putString("flow", extraText.toString());
            if (AnalyticsManager.getInstance() != null)
                AnalyticsManager.getInstance().logEventWithParams("autostart_transition", params);
            return;
        }

        // Get the transition type.
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        boolean deepLink = true;


        // Trace: an exit in the background gives "trns=out;frgnd=0;" with deepLink still true; an
        // enter in the foreground gives "trns=in;frgnd=1;" and returns at the next check.
        switch (geofenceTransition) {
            case com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER:
                extraText.append("trns=in;");
                deepLink = false;
                break;

            case com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_EXIT:
                extraText.append("trns=out;");
                break;

            default:
                deepLink = false;
                break;
        }

        if (isAppInForeground(context)) {
            extraText.append("frgnd=1;");
        } else {
            extraText.append("frgnd=0;");
        }

        params.putString("flow", extraText.toString());

        if (isAppInForeground(context) && !deepLink) {
            if (AnalyticsManager.getInstance() != null)
                AnalyticsManager.getInstance().logEventWithParams("autostart_transition", params);
            return;
        }

        // Take care of application already running
        if (ZaltarenSdk.locationManager().isRunning()) {
            extraText.append("sdk=1;");
        } else {
            extraText.append("sdk=0;");
        }

        // Open the app
        if (!deepLink || ZaltarenSdk.locationManager().isRunning()) {
            Intent intentLogout = new Intent(context, NavigationTargets.getLoginActivity());
            intentLogout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentLogout.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            if (ZaltarenSdk.locationManager().isRunning()) {
                intentLogout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // The key is this literal dotted string, so the receiving activity must read the extra
            // under exactly the same key.
            intentLogout.putExtra("PmrMainActivity.DEEPLINK_EXTRA", deepLink);
            context.startActivity(intentLogout);
            extraText.append("intnt;");
        }

        // Send event
        params.putString("flow", extraText.toString());
        if (AnalyticsManager.getInstance() != null)
            AnalyticsManager.getInstance().logEventWithParams("autostart_transition", params);
    }
}
