/*
 * Starts tap and fall detection according to stored settings and keeps both running.
 * onStartCommand reloads the detector manager and settings on every start, starts each enabled
 * detector, and registers a receiver for its restart broadcast. Each receiver calls the matching
 * run method again. onDestroy stops both detectors and unregisters any registered receiver.
 * START_STICKY asks the system to restart the service after it is killed.
 */
package es.zaltaren.sos;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import app.sos.AppSettings;
import app.detectors.DetectorManager;
import sensors.SensorSettings;

public final class AlarmService extends Service {

    private static final String TAG = AlarmService.class.getSimpleName();

    private AppSettings settings;
    private DetectorManager detector;
    private SensorSettings sensors;
    private TapReceiver tapReceiver;
    private FallReceiver fallReceiver;

    private void runFallDetection() {

        // Rechecked on every call, so a restart broadcast that arrives after the feature was
        // turned off starts nothing.
        if (!isFallDetectionEnabled()) {
            return;
        }

        float maxFall = sensors.getMaxFall();
        float minFall = sensors.getMinFall();

        detector.startFallDetection(maxFall, minFall);
    }

    private void runTapDetection() {

        if (!isTapDetectionEnabled()) {
            return;
        }

        // The tap count is fixed at three; only the sensitivity comes from settings.
        int tapsToExec = 3;
        int sensibilityLevel = sensors.getTapSensibility();

        detector.startTapDetection(tapsToExec, sensibilityLevel);
    }

    private boolean isFallDetectionEnabled() {
        return settings.isFallDetectionEnabled();
    }

    private boolean isTapDetectionEnabled() {
        return settings.isTapDetectionEnabled();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The detector is null if the service is destroyed before onStartCommand ran.
        if (detector != null) {
            detector.stopTapDetection();
            detector.stopFallDetection();
        }

        // A receiver is only non-null when its feature was enabled on some start, so unregistering
        // is guarded.
        if (tapReceiver != null) {
            unregisterReceiver(tapReceiver);
        }

        if (fallReceiver != null) {
            unregisterReceiver(fallReceiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Started alarm service");

        detector = DetectorManager.getInstance(this);
        settings = new AppSettings(this);
        sensors = new SensorSettings(this);

        if (isTapDetectionEnabled()) {
            runTapDetection();
            // A repeated start replaces the receiver that the previous one registered.
            if (tapReceiver != null) unregisterReceiver(tapReceiver);
            tapReceiver = new TapReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later, the receiver is registered as not exported.
                registerReceiver(tapReceiver, new IntentFilter("es.zaltaren.securityapp.ACTION_RESTART_TAP_DETECTOR"), RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(tapReceiver, new IntentFilter("es.zaltaren.securityapp.ACTION_RESTART_TAP_DETECTOR"));
            }
        }

        if (isFallDetectionEnabled()) {
            runFallDetection();
            // Same replacement as for the tap receiver, so repeated starts never leave two fall
            // receivers registered.
            if (fallReceiver != null) unregisterReceiver(fallReceiver);
            fallReceiver = new FallReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(fallReceiver, new IntentFilter("es.zaltaren.securityapp.ACTION_RESTART_DEADMAN_DETECTOR"), RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(fallReceiver, new IntentFilter("es.zaltaren.securityapp.ACTION_RESTART_DEADMAN_DETECTOR"));
            }
        }

        return START_STICKY;
    }

    class FallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.w(TAG, "onReceive: fall detection");
            runFallDetection();
        }
    }

    class TapReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            runTapDetection();
        }
    }
}
