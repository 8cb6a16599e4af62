package es.zaltaren.sdk.internal;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scans for its listeners: each BLE ranging result of the BleScanner goes to onStatus, and each
 * finished Wi-Fi scan to onEvent. Wi-Fi scans are asked for every 5 seconds, or every 30 where
 * Android throttles them (4 scans in 2 minutes) and the request does not ignore it.
 */
public class ScanNotifier implements LocationNotifier {

    public final Context context;
    public final WifiManager wifiManager;
    public final BleScanner bleScanner;
    public final List<ResultListener> listeners = new CopyOnWriteArrayList<>();
    public final boolean ignoreWifiThrottling;
    public boolean scanning;

    public final Runnable wifiScanTask = new Runnable() {
        @Override
        public void run() {
            wifiManager.startScan();
            bleScanner.mainHandler.postDelayed(this,
                    WifiScanThrottle.shouldThrottle(context, ignoreWifiThrottling) ? 30000 : 5000);
        }
    };

    public final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WifiScanResult result = new WifiScanResult(wifiManager.getScanResults());
            for (ResultListener listener : listeners) {
                listener.onEvent(result);
            }
        }
    };

    public ScanNotifier(Context context, boolean ignoreWifiThrottling) {
        this.context = context;
        this.ignoreWifiThrottling = ignoreWifiThrottling;
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.bleScanner = new BleScanner(context, null, message -> Logger.log(message, "beacons"));
        bleScanner.scanListener = scan -> {
            for (ResultListener listener : listeners) {
                listener.onStatus(scan);
            }
        };
    }

    /**
     * Starts scanning when scanDevices is set and stops it otherwise. The scans run in the app's
     * process, so the notification and the virtual MAC flag are not used.
     */
    @Override
    public void updateNotification(Notification updatedNotification, boolean positioningRequested,
                                   boolean scanDevices, boolean isWifiVirtualMacSupportEnabled) {
        if (scanDevices == scanning) {
            return;
        }
        scanning = scanDevices;
        if (scanDevices) {
            context.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            bleScanner.mainHandler.post(wifiScanTask);
            if (bleScanner.bluetoothSupported) {
                bleScanner.mainHandler.post(bleScanner.restartTask);
            }
        } else {
            context.unregisterReceiver(wifiReceiver);
            bleScanner.mainHandler.removeCallbacksAndMessages(null);
            bleScanner.beaconManager.removeRangeNotifier(bleScanner.rangingCallback);
            bleScanner.beaconManager.stopRangingBeacons(BleScanner.scanRegion);
        }
    }

    @Override
    public void addListener(ResultListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ResultListener listener) {
        listeners.remove(listener);
    }

    /** Custom layouts are ranged beside the iBeacon layout. */
    @Override
    public void setFilter(ResultListener listener, FilterOption filter) {
        if (filter instanceof FilterOption.FilterCustomLayouts) {
            bleScanner.beaconManager.getBeaconParsers().addAll(((FilterOption.FilterCustomLayouts) filter).getCustomLayouts());
        }
    }

    @Override
    public void setCheck(ResultListener listener, CheckOption check) {
    }

    @Override
    public void stop() {
        updateNotification(null, false, false, false);
        listeners.clear();
    }
}
