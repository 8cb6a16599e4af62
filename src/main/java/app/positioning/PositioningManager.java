package app.positioning;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import es.zaltaren.capacitycontrol.CapacityControlService;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.location.LocationListener;
import es.zaltaren.sdk.location.LocationManager;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.location.LocationStatus;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.BuildingInfo;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.realtime.RealTimeData;
import es.zaltaren.sdk.realtime.RealTimeListener;
import es.zaltaren.sdk.utils.Handler;

import app.capacity.CapacityMonitor;
import app.realtime.RealtimeTracker;
import app.recording.LocationRecorder;
import app.rounds.monitoring.RoundMonitor;
import app.sos.AnalyticsManager;
import app.sos.AppSettings;
import app.sos.NotificationBuilder;
import app.state.PositioningState;

import rounds.RoundsHolder;

/**
 * Singleton facade for Zaltaren SDK indoor and outdoor positioning.
 *
 * <p>Wraps {@link LocationManager} and delegates request construction to
 * {@link LocationRequestFactory}, adding app-specific concerns: building transition
 * detection, capacity-control service management and location recording.
 *
 * <p>Initialize once via {@link #init(Application)}, then call {@link #getInstance()} to
 * retrieve the singleton.
 */
public class PositioningManager {

    private static final String TAG = "PositioningManager";

    private final LocationRequestFactory requestFactory;

    /**
     * Null until init runs; init replaces it on every call.
     */
    private static PositioningManager instance;

    private LocationRecorder locationRecorder = new LocationRecorder();
    private LocationListener userListener;
    private Location lastLocation;
    private final LocationManager locationManager;
    private final AppSettings settings;
    private final RealtimeTracker realtimeTracker;

    /**
     * Context used to start and stop the capacity control service and monitoring.
     */
    private Context context;

    /**
     * Must first call {@link #init(Application)}; subsequent calls return the same object.
     */
    public static PositioningManager getInstance() {
        // Returns null if init has not been called.
        return instance;
    }

    /**
     * Constructs a {@link PositioningManager} with the provided collaborators.
     * Prefer {@link #init(Application)} for standard initialization.
     */
    PositioningManager(LocationManager locationManager,
                       LocationRequestFactory requestFactory,
                       AppSettings settings,
                       RealtimeTracker realtimeTracker) {
        this.locationManager = locationManager;
        this.requestFactory = requestFactory;
        this.settings = settings;
        this.realtimeTracker = realtimeTracker;
    }

    /**
     * Creates and configures the singleton instance.
     *
     * @param app the application instance; its application context is used to create the
     *            settings and notification collaborators
     */
    public static void init(Application app) {
        Context appContext = app.getApplicationContext();
        // The factory and the manager each get their own AppSettings over the same application
        // context.
        instance = new PositioningManager(
                ZaltarenSdk.locationManager(),
                new LocationRequestFactory(new AppSettings(appContext), new NotificationBuilder(appContext)),
                new AppSettings(appContext),
                RealtimeTracker.getInstance()
        );
        instance.setContext(appContext);
    }

    /**
     * Updates realtime tracking when realtime is enabled: stops it outside any building and
     * restarts it for the new building when a building boundary is crossed.
     *
     * @param location         the current location
     * @param lastKnownLocation the previous location before this update
     */
    private void fetchBuildingIfChanged(Location location, Location lastKnownLocation) {
        if (!settings.isRealtimeEnabled())
            return;

        // A building identifier of "-1" is treated as being outside any building, so realtime
        // tracking stops.
        if (location.getBuildingIdentifier().equalsIgnoreCase("-1")) {
            realtimeTracker.stop();
            return;
        }

        // The building info is fetched only on a change, not on every location inside the same
        // building.
        if (isBuildingChanged(lastKnownLocation, location)) {
            ZaltarenSdk.communicationManager().fetchBuildingInfo(
                    location.getBuildingIdentifier(),
                    new Handler<BuildingInfo>() {
                        @Override
                        public void onSuccess(BuildingInfo buildingInfo) {
                            // Stops the previous tracker first, so only the new building is
                            // tracked.
                            realtimeTracker.stop();

                            realtimeTracker.start(
                                    buildingInfo.getBuilding(),
                                    new RealTimeListener() {
                                        @Override
                                        public void onError(Error error) {
                                            // Clears realtime data on error, so users from an
                                            // earlier building are not left shown.
                                            PositioningState.setRealTimeData(null);
                                        }

                                        @Override
                                        public void onUserLocations(RealTimeData realTimeData) {
                                            PositioningState.setRealTimeData(realTimeData);
                                        }
                                    }
                            );
                        }

                        @Override
                        public void onFailure(Error error) {
                            // A failed fetch also clears realtime data, while the tracker keeps
                            // running.
                            PositioningState.setRealTimeData(null);
                        }
                    }
            );
        }
    }

    private boolean isBuildingChanged(Location lastLocation, Location location) {
        // A first location, or one after an outside ("-1") location, always counts as a change.
        // Identifiers compare case-insensitively.
        return lastLocation == null ||
                lastLocation.getBuildingIdentifier().equalsIgnoreCase("-1") ||
                !lastLocation.getBuildingIdentifier().equalsIgnoreCase(location.getBuildingIdentifier());
    }

    /**
     * Registers a listener and starts position updates with the given request.
     *
     * <p>Also starts {@link CapacityControlService} if realtime is enabled and capacity
     * monitoring starts, and passes each location to the active {@link RoundMonitor}, if any.
     *
     * @param request  the Zaltaren SDK location request to start
     * @param listener receives location updates, errors, and status changes
     */
    private void startUpdates(LocationRequest request, final LocationListener listener) {
        Log.v(TAG, "start: ");

        Log.d(TAG, "start: " + request);
        AnalyticsManager.getInstance().logEvent("start_positioning");
        // Kept so stop can pass it to removeUpdates.
        locationManager.requestLocationUpdates(request, userListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Must run before lastLocation is overwritten, so the comparison sees the previous
                // location.
                fetchBuildingIfChanged(location, lastLocation);
                lastLocation = location;

                PositioningState.setLocation(location);
                listener.onLocationChanged(location);

                // Read on every update, since the active monitor can change or become null between
                // calls.
                RoundMonitor roundMonitor = RoundsHolder.activeMonitor;
                if (roundMonitor != null) {
                    roundMonitor.processLocation(location);
                }

                if (settings.sendsLocationsToExternalBackend()) {
                    locationRecorder.record(location);
                }
            }

            @Override
            public void onStatusChanged(LocationStatus locationStatus) {
                listener.onStatusChanged(locationStatus);
                RoundMonitor roundMonitor = RoundsHolder.activeMonitor;
                if (roundMonitor != null) {
                    // A status change is passed to the monitor as a null location.
                    roundMonitor.processLocation(null);
                }
            }

            @Override
            public void onError(Error error) {
                // Clearing the last location makes the next location count as a building change,
                // so realtime restarts.
                lastLocation = null;
                PositioningState.setLocation(null);

                listener.onError(error);
            }
        });

        // The capacity control service starts only when realtime is enabled and the monitor
        // reports a successful start.
        if (settings.isRealtimeEnabled()) {
            if (CapacityMonitor.getInstance().start(context, CapacityMonitor.START_OPTION_PRIMARY,
                    CapacityMonitor.START_OPTION_SECONDARY, CapacityMonitor.START_OPTION_TERTIARY)) {
                CapacityControlService.i(context);
            }
        }

        // The recorder starts after the updates are requested.
        if (settings.sendsLocationsToExternalBackend()) {
            locationRecorder.start();
        }
    }

    /**
     * Returns the most recent location, or {@code null} if there is none.
     */
    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Indicates whether position updates are currently running.
     *
     * @return {@code true} if updates are active
     */
    public boolean isRunning() {
        return locationManager.isRunning();
    }

    /**
     * Sets the context used to start and stop the capacity control service and monitoring.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Starts receiving locations within the specified building.
     *
     * @param building the building to track
     * @param listener receives location updates for the building
     */
    public void startBuildingUpdates(Building building, LocationListener listener) {
        startUpdates(requestFactory.forBuilding(building), listener);
    }

    /**
     * Starts hybrid indoor-outdoor location updates.
     *
     * @param listener receives location updates
     */
    public void startOutdoorUpdates(LocationListener listener) {
        startUpdates(requestFactory.forOutdoor(), listener);
    }

    /**
     * Starts location updates with a minimal foreground-service request.
     *
     * @param listener receives location updates
     */
    public void startForegroundUpdates(LocationListener listener) {
        startUpdates(requestFactory.buildForegroundRequest(), listener);
    }

    /**
     * Stops position updates, the capacity control service and monitoring, and the location
     * recorder.
     */
    public void stop() {
        Log.v(TAG, "stop: ");

        // Removes the listener passed to startUpdates.
        locationManager.removeUpdates(userListener);

        // Runs whatever the realtime setting, so the service and monitor are stopped even if they
        // were never started.
        CapacityControlService.j(context);
        CapacityMonitor.getInstance().stop(context);

        AnalyticsManager.getInstance().logEvent("stop_positioning");

        // With lastLocation cleared, the first location after a restart triggers a realtime fetch.
        lastLocation = null;
        PositioningState.setLocation(null);

        if (settings.sendsLocationsToExternalBackend()) {
            locationRecorder.stop();
        }
    }
}
