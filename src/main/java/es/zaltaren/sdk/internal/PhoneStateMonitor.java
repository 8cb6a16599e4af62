/*
 * Starts watching two things in start(). It registers a receiver for Bluetooth state broadcasts,
 * which reports settled on/off changes to listener.reportBleEnabled. It also starts a daemon timer
 * that runs a LocationStatusChecker at once and then every PROVIDER_CHECK_INTERVAL ms. The checker
 * is given a LocationStatusOwner built on this monitor. The running flag is set only after both
 * the receiver and the timer exist.
 */
package es.zaltaren.sdk.internal;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches the phone's features that positioning rests on: Bluetooth turned on or off, and, every
 * two seconds, the location providers (LocationStatusChecker).
 */
public class PhoneStateMonitor {

    /**
     * Because it extends ProviderListener, the listener also gets reportLocationProvider calls for
     * provider changes.
     */
    public interface Listener extends ProviderListener {
        void reportBleEnabled(boolean enabled);
    }

    /**
     * In milliseconds; the first check is scheduled with no delay, so providers are known right
     * after start.
     */
    private static final long PROVIDER_CHECK_INTERVAL = 2000L;

    public final Context context;
    public final Listener listener;
    public boolean running;
    public Timer timer;
    public BroadcastReceiver receiver;
    public PhoneStateListener phoneStateListener;

    public PhoneStateMonitor(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public synchronized void start() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra yields BluetoothAdapter.ERROR, which the next test
                // ignores.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                // Transitional states such as turning on or turning off are skipped, so the
                // listener hears only true or false for a settled state.
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    listener.reportBleEnabled(state == BluetoothAdapter.STATE_ON);
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        LocationStatusChecker checker = new LocationStatusChecker(new LocationStatusOwner(this), context);
        // A daemon timer thread does not keep the process alive on its own.
        timer = new Timer("location-providers", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                checker.run();
            }
        }, 0, PROVIDER_CHECK_INTERVAL);
        running = true;
    }
}
