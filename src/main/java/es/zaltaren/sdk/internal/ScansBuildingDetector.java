/*
 * Feeds scan results from a LocationNotifier into building detection. Its listener buffers BLE
 * beacons and Wi-Fi scans in copy-on-write lists, each only when the BuildingDetector options
 * enable that source. After every accepted batch it launches a coroutine in its own scope that
 * runs HandleBeaconsScannedCoroutine or WifiBuildingDetectionTask with the current callback. The
 * constructor only builds listener, and nothing in this class adds it to scanner. stop removes the
 * listener and clears callback, and reset empties the buffers and the BLE batch count.
 */
package es.zaltaren.sdk.internal;

import android.net.wifi.ScanResult;

import es.zaltaren.sdk.location.OutdoorLocationOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.Unit;
import org.altbeacon.beacon.Beacon;

public final class ScansBuildingDetector implements CoroutineScope {
    public final OutdoorLocationOptions.BuildingDetector buildingDetector;
    public final LocationNotifier scanner;
    public final BuildingFinder detector;
    public final DebugLogger logger;
    /**
     * Goes up by one for each accepted BLE batch and is set back to zero by reset. It is updated
     * from the listener without a lock.
     */
    public int bleBatchCount;
    public final CopyOnWriteArrayList<ScanResult> wifiScans;
    public final CopyOnWriteArrayList<Beacon> beaconScans;
    /**
     * Null means stopped. Both listener methods check it first and drop the batch, so scans that
     * arrive after stop are neither buffered nor processed.
     */
    public Callback callback;
    public final LocationNotifier.ResultListener listener;
    /**
     * Built from the context given to the constructor and exposed through getCoroutineContext, so
     * launch(this, ...) runs the detection tasks on that context.
     */
    public final CoroutineScope scope;

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.scope.getCoroutineContext();
    }

    public interface Callback {
        void onBuildingDetected(String buildingId);
    }


    /**
     * The scope is not cancelled here, so tasks already launched keep running with the callback
     * they captured at launch.
     */
    public void stop() {
        scanner.removeListener(listener);
        this.callback = null;
    }

    /** Starts over once a building is found: the buffered scans and the batch count are dropped. */
    public void reset() {
        wifiScans.clear();
        beaconScans.clear();
        bleBatchCount = 0;
    }


    public ScansBuildingDetector(OutdoorLocationOptions.BuildingDetector buildingDetector, LocationNotifier scanner,
                                 BuildingFinder detector, DebugLogger logger, CoroutineContext coroutineContext) {
        this.buildingDetector = buildingDetector;
        this.scanner = scanner;
        this.detector = detector;
        this.logger = logger;
        this.scope = CoroutineScopeKt.CoroutineScope(coroutineContext);
        this.wifiScans = new CopyOnWriteArrayList<>();
        this.beaconScans = new CopyOnWriteArrayList<>();
        this.listener = new LocationNotifier.ResultListener() {

            @Override
            public void onStatus(BleScanResult bleData) {
                // callback is read once into a local, so the task launched below gets this value
                // even if stop clears the field in the meantime.
                Callback callback = ScansBuildingDetector.this.callback;
                if (callback == null) return;
                Collection<Beacon> scans = bleData.items;
                List beacons = new ArrayList<>(scans);
                // With BLE disabled the batch is dropped after the callback check: nothing is
                // buffered, the count stays the same and no task is launched.
                if (!ScansBuildingDetector.this.buildingDetector.useBle()) return;
                DebugLogger logger =  ScansBuildingDetector.this.logger;
                if (logger != null) {
                    logger.log(beacons.size() + " beacons scanned");
                }
                // beaconScans is already copy-on-write. The lock on the list also keeps this
                // addAll from running at the same time as other code that synchronizes on the same
                // list.
                synchronized (ScansBuildingDetector.this.beaconScans) {
                    ScansBuildingDetector.this.beaconScans.addAll(beacons);
                }
                ScansBuildingDetector.this.bleBatchCount += 1;
                // One coroutine is launched per batch and scheduled straight away, so several
                // detection tasks may overlap, depending on the context's dispatcher.
                BuildersKt.launch(ScansBuildingDetector.this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
                    new HandleBeaconsScannedCoroutine(ScansBuildingDetector.this, callback).run();
                    return Unit.INSTANCE;
                });
            }

            @Override
            public void onEvent(WifiScanResult wifiData) {
                Callback callback = ScansBuildingDetector.this.callback;
                if (callback == null) return;
                List scans = wifiData.scans;

                // When Wi-Fi is disabled the batch is ignored after the callback check, and no
                // task starts.
                if (!ScansBuildingDetector.this.buildingDetector.useWifi()) return;
                DebugLogger logger =  ScansBuildingDetector.this.logger;
                if (logger!= null) {
                    logger.log(scans.size() + " wifi APs scanned");
                }
                // Wi-Fi scans accumulate here until a detection task takes them.
                ScansBuildingDetector.this.wifiScans.addAll(scans);
                BuildersKt.launch(ScansBuildingDetector.this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
                    new WifiBuildingDetectionTask(ScansBuildingDetector.this, callback).run();
                    return Unit.INSTANCE;
                });
            }
        };
    }

}
