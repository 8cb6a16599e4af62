/*
 * start must run first. If the GPS cannot start because of missing permission or because it is
 * off, start returns with running still false and nothing scheduled. Once the indoor server
 * exists, runPeriodic stops broadcasting fixes and feeds them to that server instead. stop takes
 * everything down and clears running, which also keeps a building fetch that completes late from
 * starting indoor positioning.
 */
package es.zaltaren.sdk.location;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.internal.BuildingApsDbManager;
import es.zaltaren.sdk.internal.GpsDisabledException;
import es.zaltaren.sdk.internal.GpsLocationProvider;
import es.zaltaren.sdk.internal.InPhoneServer;
import es.zaltaren.sdk.internal.LocationMessageMapper;
import es.zaltaren.sdk.internal.LocationProcessor;
import es.zaltaren.sdk.internal.LocationPermissionCheck;
import es.zaltaren.sdk.internal.LocationPermissionChecker;
import es.zaltaren.sdk.internal.Logger;
import es.zaltaren.sdk.internal.PeriodicRunnable;
import es.zaltaren.sdk.internal.PeriodicTaskOwner;
import es.zaltaren.sdk.internal.PermissionDeniedException;
import es.zaltaren.sdk.internal.ScanNotifier;
import es.zaltaren.sdk.internal.ScansBuildingDetector;
import es.zaltaren.sdk.internal.ServerCallback;
import es.zaltaren.sdk.internal.ServiceLocator;
import es.zaltaren.sdk.location.util.CoordinateConverter;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;
import kotlinx.coroutines.Dispatchers;

import java.util.Collection;

/**
 * Runs positioning on the main thread: every interval of the request it takes the newest fix of
 * the GPS provider and broadcasts it in the process as an outdoor Location. It broadcasts its
 * status the same way: "command" 1 with "status" (2 started, 3 no outdoor location: the GPS is
 * off), 2 with "location", 3 with "error". When the request's building detector uses BLE or Wi-Fi
 * scans, it also scans and looks the scanned ids up in the building models (detectedBuilding).
 * In the detected building, or the one that the request names, positions come from the in-phone
 * positioning core instead: the GPS fixes and the scans go to it, and its poses are broadcast;
 * with dead reckoning, the pedometer's poses between them too (LocationProcessor).
 */
public class LegacyZaltarenLocationService extends PeriodicTaskOwner {
    public static final String ACTION_LOCATION = "es.zaltaren.sdk.location.ACTION_LOCATION";
    /**
     * Used when the request sets no interval.
     */
    private static final long DEFAULT_INTERVAL = 1000L;

    private final Context context;
    private final LocationRequest request;
    private final GpsLocationProvider gpsProvider = new GpsLocationProvider();
    private final PeriodicRunnable periodicRunnable = new PeriodicRunnable(this);
    /**
     * Compared by identity, so the same fix object is not handled twice, while a new object with
     * equal coordinates still is.
     */
    private android.location.Location lastFix;
    private boolean running;
    private ScanNotifier scanner;
    private ScansBuildingDetector buildingDetector;
    /**
     * Volatile so that a write made in the detector callback is seen by readers on other threads.
     */
    public volatile String detectedBuilding;
    private InPhoneServer indoor;
    private LocationProcessor processor;

    public LegacyZaltarenLocationService(Context context, LocationRequest request) {
        // The periodic task and the posted startIndoor calls run on the main looper.
        super(new Handler(Looper.getMainLooper()),
                request.getInterval() == null ? DEFAULT_INTERVAL : request.getInterval());
        this.context = context;
        this.request = request;
    }

    public void start() {
        try {
            gpsProvider.start(context);
        } catch (PermissionDeniedException e) {
            broadcast(new Intent(ACTION_LOCATION).putExtra("command", 3).putExtra("error",
                    new LocationPermissionCheck(new LocationPermissionChecker(context)).getError()));
            return;
        } catch (GpsDisabledException e) {
            broadcast(new Intent(ACTION_LOCATION).putExtra("command", 1).putExtra("status", 3));
            return;
        }
        running = true;
        broadcast(new Intent(ACTION_LOCATION).putExtra("command", 1).putExtra("status", 2));
        handler.post(periodicRunnable);
        OutdoorLocationOptions options = request.getOutdoorLocationOptions();
        OutdoorLocationOptions.BuildingDetector detector = options == null ? null : options.getBuildingDetector();
        boolean detectBuilding = detector != null && (detector.useBle() || detector.useWifi());
        if (detectBuilding || request.getBuildingIdentifier() != null) {
            // The scanner is needed for building detection and also for a named building, because
            // the indoor server listens to its scans. It must exist before startIndoor adds that
            // listener.
            scanner = new ScanNotifier(context, Boolean.TRUE.equals(request.isIgnoreWifiThrottling()));
            // scanDevices set to true is what starts the Wi-Fi and BLE scans.
            scanner.updateNotification(null, true, true, false);
        }
        if (detectBuilding) {
            buildingDetector = new ScansBuildingDetector(detector, scanner,
                    new BuildingApsDbManager(ServiceLocator.sdkDatabase.modelApsDao()),
                    message -> Logger.log(message, "beacons"), Dispatchers.getIO());
            buildingDetector.callback = buildingId -> {
                detectedBuilding = buildingId;
                handler.post(() -> startIndoor(buildingId));
            };
            scanner.addListener(buildingDetector.listener);
        } else if (request.getBuildingIdentifier() != null) {
            startIndoor(request.getBuildingIdentifier());
        }
    }

    private void startIndoor(String buildingId) {
        ZaltarenSdk.communicationManager().fetchBuildings(new es.zaltaren.sdk.utils.Handler<Collection<Building>>() {
            @Override
            public void onSuccess(Collection<Building> buildings) {
                for (Building building : buildings) {
                    // running and indoor == null keep a fetch that completes after stop, or a
                    // second detection, from starting another server.
                    if (building.getIdentifier().equals(buildingId) && running && indoor == null) {
                        ServerCallback poses = location -> broadcast(
                                new Intent(ACTION_LOCATION).putExtra("command", 2).putExtra("location", location));
                        if (Boolean.TRUE.equals(request.useDeadReckoning())) {
                            // The processor keeps the broadcasting callback, and only after that
                            // is poses pointed at the processor. The server's poses then reach the
                            // broadcast through it.
                            processor = new LocationProcessor(new CoordinateConverter(building), poses);
                            processor.start(context);
                            poses = processor::onServerLocation;
                        }
                        indoor = new InPhoneServer(context, new LocationMessageMapper(ZaltarenSdk.getDeviceID()), poses);
                        indoor.start(building, request);
                        scanner.addListener(indoor);
                    }
                }
            }

            /** Without the building, positioning stays outdoor. */
            @Override
            public void onFailure(Error error) {
                Logger.log("No indoor positioning in " + buildingId + ": " + error, "fetch_info");
            }
        });
    }

    public void stop() {
        handler.removeCallbacks(periodicRunnable);
        gpsProvider.stop();
        if (scanner != null) {
            if (buildingDetector != null) {
                // The detector is stopped before the scanner it listens to.
                buildingDetector.stop();
            }
            scanner.stop();
            scanner = null;
        }
        if (indoor != null) {
            indoor.stop();
            indoor = null;
        }
        if (processor != null) {
            processor.stop();
            processor = null;
        }
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void runPeriodic() {
        // The filtered fix is preferred, and the raw GPS fix is used only while there is none.
        android.location.Location fix = gpsProvider.filteredLocation != null
                ? gpsProvider.filteredLocation : gpsProvider.gpsLocation;
        if (fix == null || fix == lastFix) {
            return;
        }
        lastFix = fix;
        if (indoor != null) {
            // Indoors the fix only feeds the in-phone server and is not broadcast as an outdoor
            // location.
            indoor.setGpsLocation(fix);
            return;
        }
        // Outdoor fixes have no floor plan, so the building and floor are Location.OUTDOOR and the
        // Cartesian position is (0, 0).
        Point point = new Point(Location.OUTDOOR, Location.OUTDOOR,
                new Coordinate(fix.getLatitude(), fix.getLongitude()), new CartesianCoordinate(0, 0));
        Location location = new Location.Builder(point).time(fix.getTime()).accuracy(fix.getAccuracy()).build();
        broadcast(new Intent(ACTION_LOCATION).putExtra("command", 2).putExtra("location", location));
    }

    private void broadcast(Intent intent) {
        // The broadcast stays inside the app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
