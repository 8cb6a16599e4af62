/*
 * Starts and stops positioning for the app and forwards geofence events. requestLocationUpdates
 * checks the location permission, then completes the request through the remote configuration
 * fetch, or at once with an empty list, and posts start to the main looper. start stops any
 * running service and wraps the app's listener so each position also reaches the navigation
 * manager. It then sets up the prefetching listener and its geofence tracker, runs the service
 * through the controller and launches the building prefetch on the IO dispatcher. The controller
 * is the state that start, removeUpdates and isRunning share, and start and removeUpdates are
 * synchronized on this manager so they cannot interleave.
 */
package es.zaltaren.sdk.internal;

import android.content.Context;
import android.os.Looper;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.location.GeofenceListener;
import es.zaltaren.sdk.location.LegacyZaltarenLocationService;
import es.zaltaren.sdk.location.LocationListener;
import es.zaltaren.sdk.location.LocationManager;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.location.LocationStatus;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.utils.Handler;

import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * The SDK's LocationManager. A request needs the location permission; it is completed from the
 * remote configuration (when that is on) and then runs the location service, whose positions
 * reach the listener through the prefetching listener, which also tracks the building's geofences;
 * the account's buildings are prefetched as it starts, and a running navigation gets each position.
 */
public final class LocationManagerImpl implements LocationManager, GeofenceListener {
    private final Context context;
    /**
     * Bound to the main looper, so start always runs on the main thread, whichever thread the
     * completion fires on.
     */
    private final android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
    private final LegacyLocationController controller = new LegacyLocationController();
    /**
     * Volatile so a listener set on one thread is seen by geofence callbacks on another. Each
     * callback reads it once into a local, so a concurrent reset to null cannot slip in between
     * the check and the call.
     */
    private volatile GeofenceListener geofenceListener;

    public LocationManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        LocationPermissionCheck permissionCheck = new LocationPermissionCheck(new LocationPermissionChecker(context));
        // A failed check reports the checker's error to the listener and returns. Nothing starts,
        // and a running service is left as it was.
        if (!permissionCheck.isSatisfied(request)) {
            listener.onError(permissionCheck.getError());
            return;
        }
        // The completion receives the request as LocationRequestHandler completed it and hands it
        // to start through the main looper.
        LocationRequestHandler completion = new LocationRequestHandler(
                completed -> mainHandler.post(() -> start(completed, listener)), request);
        if (ZaltarenSdk.configuration().isUseRemoteConfig()) {
            ServiceLocator.remoteConfigManager.fetch(completion);
        } else {
            // With remote config off, the completion runs at once on the calling thread, and start
            // still goes through the main-thread post.
            completion.onSuccess(Collections.emptyList());
        }
    }

    private synchronized void start(LocationRequest request, LocationListener listener) {
        // Only one service runs at a time: a new request replaces the running one.
        if (controller.isServiceRunning()) {
            controller.stop();
        }
        PrefetchingLocationListener prefetchingListener = new PrefetchingLocationListener(new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
                // The app's listener hears each position first and the navigation manager second,
                // so a running navigation advances on the same positions the app sees.
                ServiceLocator.navigationManager.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(LocationStatus status) {
                listener.onStatusChanged(status);
            }

            @Override
            public void onError(Error error) {
                listener.onError(error);
            }
        });
        // This field is static and shared, so the newest start replaces whatever listener an
        // earlier request left there.
        StatusNotifier.listener = prefetchingListener;
        prefetchingListener.request = request;
        // A missing interval defaults to 1000 and a missing smallest displacement to 0. A request
        // with neither set therefore gives minInterval 1000 and minDistance 0.
        prefetchingListener.minInterval = request.getInterval() == null ? 1000 : request.getInterval();
        prefetchingListener.minDistance = request.getSmallestDisplacement() == null ? 0f : request.getSmallestDisplacement();
        // The tracker reports geofence entries and exits back to this manager, which passes them
        // on to geofenceListener.
        prefetchingListener.prefetchState = new GeofenceTracker(this, prefetchingListener);
        controller.start(context, new LegacyZaltarenLocationService(context, request), prefetchingListener);
        // Runs after the service has started, and each start launches a new prefetch.
        prefetchBuildings();
    }

    /**
     * Prefetches the data of the account's buildings (info, path graph, calibration model, floor
     * images, POI categories) and stores their model APs, for positioning in them.
     */
    private void prefetchBuildings() {
        OrganizationBuildingsDownloadTask task = new OrganizationBuildingsDownloadTask(
                new OrganizationBuildingsDownloader(), new NetworkSettings(), Handler.EMPTY_HANDLER);
        // Launched in GlobalScope on the IO dispatcher, so it outlives this call and removeUpdates
        // does not touch it. Its outcome goes to the empty handler.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> task.run(continuation));
    }

    @Override
    public synchronized void removeUpdates(LocationListener listener) {
        // locationService is set to null after stopping, so a second call finds it null and does
        // nothing.
        if (controller.locationService != null) {
            controller.stop();
            controller.locationService = null;
        }
    }

    @Override
    public boolean isRunning() {
        return controller.isServiceRunning();
    }

    @Override
    public void setGeofenceListener(GeofenceListener listener) {
        geofenceListener = listener;
    }

    @Override
    public void onEnteredGeofences(List<Geofence> geofences) {
        GeofenceListener listener = geofenceListener;
        if (listener != null) {
            listener.onEnteredGeofences(geofences);
        }
    }

    @Override
    public void onExitedGeofences(List<Geofence> geofences) {
        GeofenceListener listener = geofenceListener;
        if (listener != null) {
            listener.onExitedGeofences(geofences);
        }
    }
}
