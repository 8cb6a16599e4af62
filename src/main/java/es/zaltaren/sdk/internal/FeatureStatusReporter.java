/*
 * Every report flows through sendFeatureActive or sendFeatureValue into sendFeature, and from
 * there into sendStatus, which wraps the Status in a ZaltarenMessage with the current time.
 * reportBleEnabled(false) also reads the listener as a PositioningConfig to decide whether to
 * notify a status or an error. stop() zeroes sessionTimestamp, so later messages carry 0, and
 * tears down the PhoneStateMonitor's timer, receiver and phone-state listener.
 */
package es.zaltaren.sdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.location.LocationStatus;
import es.zaltaren.sdk.v1.messages.Messages.Feature;
import es.zaltaren.sdk.v1.messages.Messages.Feature.Features;
import es.zaltaren.sdk.v1.messages.Messages.ZaltarenMessage;
import es.zaltaren.sdk.v1.messages.Messages.Status;

import java.util.Timer;

/**
 * Builds feature status messages stamped with the device ID and session timestamp. They are sent
 * through messageSink.
 */
public class FeatureStatusReporter implements PhoneStateMonitor.Listener {

    public interface Callback {

    }

    public final MessageSender messageSink;

    public PhoneStateMonitor phoneStateMonitor;

    public Callback listener;

    public boolean active;

    /**
     * Zero until assigned; stop() returns it to zero.
     */
    public long sessionTimestamp;

    public FeatureStatusReporter(Context context, MessageSender messageSink) {
        this.messageSink = messageSink;
        this.phoneStateMonitor = new PhoneStateMonitor(context, this);
    }

    /**
     * Notify current positioning provider
     */
    public void reportLocationProvider(ProviderType state) {
        // Sent as a string value: the enum constant's name prefixed with ANDROID_.
        sendFeatureValue(Features.ACTIVE_LOCATION_PROVIDER, "ANDROID_"+state.name());
    }

    public final void sendFeature(Feature.Builder feature) {
        sendStatus(Status.newBuilder().setFeature(feature));
    }

    public final void sendFeatureActive(Features feature, boolean active) {
        sendFeature(Feature.newBuilder().setFeature(feature).setActive(active));
    }

    /**
     * Notify if BLE is enabled
     */
    public void reportBleEnabled(boolean enabled) {
        sendFeatureActive(Features.BLE_SENSOR_ENABLED, enabled);

        if (!enabled && listener != null) {

            Callback listener = this.listener;

            // The listener must be a PositioningConfig; any other Callback implementation throws
            // ClassCastException here.
            PositioningConfig config = (PositioningConfig) listener;

            if (config.request.useBle()) {
                final boolean canUseOtherSensor = config.request.useWifi() || config.request.useGps();
                // Example: a BLE-only request with auto-enable off ends in error 8013. The same
                // request with auto-enable on and control not restricted only gets the
                // BLE_SENSOR_DISABLED_BY_USER status, as does any request that also uses Wi-Fi or
                // GPS.
                final boolean canRetryPositioning = canUseOtherSensor
                        || (config.request.autoEnableBleDuringPositioning() && !ErrorFactory.isBluetoothControlRestricted());

                if (canRetryPositioning) {
                    StatusNotifier.notifyStatus(LocationStatus.BLE_SENSOR_DISABLED_BY_USER);
                }
                else {
                    StatusNotifier.notifyError(ErrorFactory.create(8013, "Bluetooth must be enabled to scan BLE"));
                }
            }
        }
    }

    /**
     * Stop reporting
     */
    public void stop() {
        this.sessionTimestamp = 0l;
        PhoneStateMonitor monitor = this.phoneStateMonitor;
        // Teardown runs only while the monitor is running, so a second stop() just zeroes the
        // timestamp again.
        if (monitor.running) {
            Timer timer = monitor.timer;
            if (timer != null) {
                timer.cancel();
            }
            // The receiver is unregistered and cleared under the monitor's lock, so it is not
            // unregistered twice.
            synchronized (monitor) {
                BroadcastReceiver receiver = monitor.receiver;
                if (receiver != null) {
                    monitor.context.unregisterReceiver(receiver);
                }
                monitor.receiver = null;
            }
            synchronized (monitor) {
                // LISTEN_NONE stops all telephony callbacks before the listener reference is
                // dropped.
                if (monitor.phoneStateListener != null) {
                    ((TelephonyManager) monitor.context.getSystemService(Context.TELEPHONY_SERVICE))
                            .listen(monitor.phoneStateListener, PhoneStateListener.LISTEN_NONE);
                    monitor.phoneStateListener = null;
                }
            }
            monitor.running = false;
        }
    }

    public final void sendFeatureValue(Features feature, String value) {
        Feature.Builder builder = Feature.newBuilder()
                .setFeature(feature)
                .setSValue(value);
        sendStatus(Status.newBuilder().setFeature(builder));
    }

    public final void sendStatus(Status.Builder status) {
        // Each message gets a fresh wall-clock timestamp, plus the session timestamp as it stands
        // at send time.
        ZaltarenMessage message = ZaltarenMessage
                .newBuilder()
                .setTimestamp(System.currentTimeMillis())
                .setMac(ZaltarenSdk.getDeviceID())
                .setStatus(status)
                .setTimestampSession(this.sessionTimestamp)
                .build();

        messageSink.send(message);
    }




}
