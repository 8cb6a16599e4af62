/*
 * Ranges nearby BLE beacons through the AltBeacon BeaconManager. Each batch is sorted, its
 * running-average RSSI is overwritten with the latest reading, and it is handed to scanListener
 * and scansBroadcaster on the main thread. The constructor configures the manager only when the
 * device has a Bluetooth adapter. rangingCallback counts consecutive empty batches and, past a
 * threshold, posts resetBleTask, which stops ranging, cycles the adapter and resumes ranging 2 s
 * later. enableBluetoothTask and restartTask repost themselves on mainHandler, and the scanning
 * flag and emptyScanCount are shared between the callback and these tasks.
 */
package es.zaltaren.sdk.internal;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import es.zaltaren.sdk.internal.debug.sensor.BleScansBroadcaster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class BleScanner {

    public static final String TAG = "BleScanner";

    public interface ScanListener {
        void onScan(BleScanResult scannedBeacons);
    }

    public interface ErrorListener {
        void onError(String message);
    }

    /**
     * Read on the main thread at delivery time; while null, batches go only to scansBroadcaster.
     */
    public ScanListener scanListener;

    public final BleScansBroadcaster scansBroadcaster;
    public final Context context;

    public boolean bluetoothSupported;
    /**
     * Set true by any non-empty batch and cleared when a reset is posted; empty batches are only
     * counted while it is true.
     */
    public boolean scanning = false;
    public int emptyScanCount = 0;
    public boolean active = false;

    public final BeaconManager beaconManager;
    public BluetoothAdapter bluetoothAdapter;

    /**
     * Bound to the main looper, so the repeating tasks, the delayed restart of ranging and every
     * scan delivery run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * All three identifiers are null, which AltBeacon treats as matching any beacon.
     */
    public static final Region scanRegion = new Region("region_id_1", null, null, null);

    public static final Identifier[] beaconUuids = new Identifier[]{
            Identifier.parse("f7826da6-4fa2-4e98-8024-bc5b71e0893e"),
            Identifier.parse("ebefd083-70a2-47c8-9837-e7b5634df524"),
            Identifier.parse("73697475-6d73-6974-756d-736974756d15"),
            Identifier.parse("65732e73-6974-756d-2e62-617474657279")
    };

    public static final String[] excludedUuids = new String[]{ "ebefd083-70a2-47c8-9837-e7b5634df524", "65732e73-6974-756d-2e62-617474657279"};


    public BleScanner(Context context, BleScansBroadcaster scansBroadcaster, ErrorListener errorListener) {
        this.context = context;
        this.scansBroadcaster = scansBroadcaster;

        this.beaconManager = BeaconManager.getInstanceForApplication(context);

        BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = mBluetoothManager.getAdapter();
        // Without an adapter only the error is reported; no parser or scan periods are set on the
        // manager.
        if (bluetoothAdapter == null) {
            bluetoothSupported = false;
            errorListener.onError("Bluetooth is not supported on this hardware platform");
        } else {
            bluetoothSupported = true;
            // Adds a parser for this layout to the ones the manager already holds.
            beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"));
            // 1500 ms of scanning plus 1500 ms of pause gives one foreground ranging cycle about
            // every 3 s.
            beaconManager.setForegroundScanPeriod(1500l);
            beaconManager.setForegroundBetweenScanPeriod(1500l);
        }
    }

    /**
     * Static setter that returns the value it stored, so callers can use it inline.
     */
    public static boolean setScanning(BleScanner scanner, boolean active) {
        scanner.scanning = active;
        return active;
    }

    /**
     * Each run tries to switch the adapter on and then reposts itself after 5000 ms, so it repeats
     * until it is removed from mainHandler.
     */
    public final Runnable enableBluetoothTask = new Runnable() {
        @Override
        public void run() {
            enableBluetooth(BleScanner.this);
            mainHandler.postDelayed(enableBluetoothTask, 5000);
        }
    };

    public final Runnable resetBleTask = new Runnable() {
        @Override
        public void run() {
            boolean buildsMinVersion = Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.S;

            boolean forbiddenDueToNewPlatformRestrictions = buildsMinVersion
                    && ContextCompat.checkSelfPermission(ServiceLocator.applicationContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED;

            boolean buildsUpTo34 = context.getApplicationInfo().targetSdkVersion >= 34;
            boolean apiSameOffering = Build.VERSION.SDK_INT
                    >= 34;

            // The reset is allowed unless the app targets API 34 or higher while running below 34;
            // for example, target 34 on an API 33 device gives false, and target 33 on any device
            // gives true.
            boolean canExecuteBytecodeLabel = !buildsUpTo34 || apiSameOffering;


            // Skip the reset when permissions or platform rules forbid toggling the adapter
            if (forbiddenDueToNewPlatformRestrictions || !canExecuteBytecodeLabel) {
                return;
            }

            Logger.log("Resetting BLE sensors", "time_measurement");
            // Ranging and its notifier are taken down before the adapter is cycled and only come
            // back after the 2000 ms delay below, so no scan runs while the adapter is being
            // switched.
            beaconManager.removeRangeNotifier(rangingCallback);
            beaconManager.stopRangingBeacons(scanRegion);
            if (bluetoothAdapter.isEnabled() && !ErrorFactory.isBluetoothControlRestricted()) {
                bluetoothAdapter.disable();
            }
            enableBluetooth(BleScanner.this);
            mainHandler.postDelayed(() -> {
                beaconManager.addRangeNotifier(rangingCallback);
                beaconManager.startRangingBeacons(scanRegion);
            }, 2000);
        }
    };

    /**
     * Switches the adapter on only when it is off and ErrorFactory reports that control is not
     * restricted; otherwise it does nothing.
     */
    public static void enableBluetooth(BleScanner scanner) {
        if (!scanner.bluetoothAdapter.isEnabled() && !ErrorFactory.isBluetoothControlRestricted()) {
            scanner.bluetoothAdapter.enable();
        }
    }

    /**
     * Unlike resetBleTask, this task has no target-SDK check and resumes ranging at once, then
     * reposts itself every 240000 ms (4 minutes).
     */
    public final Runnable restartTask = new Runnable() {
        @Override
        public void run() {
            boolean buildsMinVersion = Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.S;

            boolean forbiddenDueToNewPlatformRestrictions = buildsMinVersion
                    && ContextCompat.checkSelfPermission(ServiceLocator.applicationContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED;

            if (forbiddenDueToNewPlatformRestrictions) {
                return;
            }

            if (bluetoothAdapter.isEnabled()
                    && !ErrorFactory.isBluetoothControlRestricted()) {
                bluetoothAdapter.disable();
            }
            enableBluetooth(BleScanner.this);
            beaconManager.addRangeNotifier(rangingCallback);
            beaconManager.startRangingBeacons(scanRegion);
            mainHandler.postDelayed(this, 240000);
        }
    };

    /**
     * Returns true only when the adapter is on, the version-specific permission is granted
     * (BLUETOOTH_CONNECT from Android 12, BLUETOOTH before), and a headset or A2DP device is
     * connected. If any of these is missing, it returns false.
     */
    public static boolean isBluetoothConnected(BleScanner scanner) {
        if(scanner.bluetoothAdapter.isEnabled() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? ContextCompat.checkSelfPermission(scanner.context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
                : ContextCompat.checkSelfPermission(scanner.context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED)){
            return scanner.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED || scanner.bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED;
        }

        return false;
    }

    public final RangeNotifier rangingCallback = new RangeNotifier() {
        @Override
        public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {

            // Copies the library's collection, so sorting and RSSI changes happen on a list this
            // class owns.
            List<Beacon> scannedBeacons = new ArrayList<>(beacons);
            Collections.sort(scannedBeacons, new BeaconComparator(this));
            Logger.log("Scanned BLEs: " + scannedBeacons.size(), "beacons");

            if (scanning) {
                if (beacons.isEmpty()) {
                    // The 31st empty batch in a row triggers a reset, about 93 s at the 3 s cycle.
                    // While a headset or A2DP device is connected, the count keeps rising without
                    // a reset, so the first empty batch after it disconnects fires one.
                    if (++emptyScanCount > 30 && !isBluetoothConnected(BleScanner.this)) {
                        // The count starts again for the scans after the reset.
                        emptyScanCount = 0;
                        setScanning(BleScanner.this, false);
                        mainHandler.post(resetBleTask);
                    }
                } else {
                    emptyScanCount = 0;
                }
            }

            // Any sighting re-arms empty-batch counting, including after a reset has cleared the
            // flag.
            if (!scannedBeacons.isEmpty()) {
                setScanning(BleScanner.this, true);
            }

            new ArrayList<>(Arrays.asList(excludedUuids));

            // After this, consumers see the raw RSSI of this batch instead of a smoothed value.
            assignRSSI(scannedBeacons);

            final List<Beacon> scanned = scannedBeacons;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A single timestamp is shared by the listener result and the broadcast, so
                    // both describe the batch identically.
                    long timestamp = System.currentTimeMillis();
                    if (scanListener != null) {
                        scanListener.onScan(new BleScanResult(timestamp, scanned));
                    }
                    if (scansBroadcaster != null) {
                        scansBroadcaster.send(timestamp, scanned);
                    }
                }
            });
        }
    };

    private void assignRSSI(List<Beacon> beacons) {
        for (Beacon beacon : beacons) {
            beacon.setRunningAverageRssi(beacon.getRssi());
        }
    }
}
