/*
 * Holds the app's navigation listeners and the running navigation. requestNavigationUpdates asks
 * the directions manager for a route. On success it stores the route and a new NavigationTracker
 * that reports through toListeners, and onLocationChanged then feeds each position to that
 * tracker's strategy. updateNavigationState turns an external navigation's messages into the same
 * listener calls. currentNavigation and route are volatile because the directions callback writes
 * them while onLocationChanged and removeUpdates read or clear them.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.directions.DirectionsManager;
import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.navigation.NavigationProgress;
import es.zaltaren.sdk.navigation.ExternalNavigation;
import es.zaltaren.sdk.navigation.NavigationListener;
import es.zaltaren.sdk.navigation.NavigationManager;
import es.zaltaren.sdk.navigation.NavigationRequest;
import es.zaltaren.sdk.utils.Handler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's NavigationManager: the route comes from the directions manager, and the location
 * manager hands each position to the running navigation, whose events reach every listener, as do
 * those of a navigation that the web map runs.
 */
public final class NavigationManagerImpl implements NavigationManager {
    private final DirectionsManager directions;
    /**
     * Copy-on-write, so a listener can be added or removed while an event is being delivered
     * without breaking the loop.
     */
    private final List<NavigationListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Sends each event to every registered listener in the order they were added. The tracker and
     * external updates both report through it.
     */
    private final NavigationListener toListeners = new NavigationListener() {
        @Override
        public void onDestinationReached() {
            for (NavigationListener listener : listeners) {
                listener.onDestinationReached();
            }
        }

        @Override
        public void onProgress(NavigationProgress progress) {
            for (NavigationListener listener : listeners) {
                listener.onProgress(progress);
            }
        }

        @Override
        public void onUserOutsideRoute() {
            for (NavigationListener listener : listeners) {
                listener.onUserOutsideRoute();
            }
        }
    };
    /** The running navigation, null when none runs. */
    public volatile NavigationTracker currentNavigation;
    /** The route being followed. */
    public volatile Route route;

    public NavigationManagerImpl(DirectionsManager directions) {
        this.directions = directions;
    }

    @Override
    public void addNavigationListener(NavigationListener listener) {
        // Adding the same listener twice keeps one entry, so it hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeNavigationListener(NavigationListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void requestNavigationUpdates(NavigationRequest navigationRequest, DirectionsRequest directionsRequest,
                                         Handler<Route> handler) {
        directions.requestDirections(directionsRequest, new Handler<Route>() {
            @Override
            public void onSuccess(Route found) {
                route = found;
                // A new route replaces any running navigation. The previous tracker is dropped
                // without being told.
                currentNavigation = new NavigationTracker(navigationRequest, toListeners);
                handler.onSuccess(found);
            }

            @Override
            public void onFailure(Error error) {
                // On failure, the current navigation and route stay as they were.
                handler.onFailure(error);
            }
        });
    }

    @Override
    public void removeUpdates() {
        currentNavigation = null;
        route = null;
    }

    @Override
    public void updateNavigationState(ExternalNavigation navigation) {
        Map<String, Object> payload = navigation.getPayload();
        switch (navigation.getMessageType()) {
            case NAVIGATION_UPDATED:
                // A missing or non-numeric value falls back to 0. For example, {"currentStep":
                // "2"} gives step 0, because a string is not a Number.
                Object step = payload.get("currentStep");
                Object distance = payload.get("distanceToGoal");
                toListeners.onProgress(new NavigationProgress(null,
                        step instanceof Number ? ((Number) step).intValue() : 0,
                        distance instanceof Number ? ((Number) distance).doubleValue() : 0));
                break;
            case DESTINATION_REACHED:
                toListeners.onDestinationReached();
                break;
            case OUTSIDE_ROUTE:
                toListeners.onUserOutsideRoute();
                break;
            default:
                // A start or a cancellation is nothing that the listeners hear.
                break;
        }
    }

    /** A position from the location manager, for the running navigation. */
    public void onLocationChanged(Location location) {
        // Read once into a local, so a concurrent removeUpdates cannot set it to null between the
        // check and the call.
        NavigationTracker tracker = currentNavigation;
        if (tracker != null) {
            // The strategy receives the tracker itself as context, along with the tracker's own
            // forwarding listener.
            tracker.strategy.onLocationUpdate(tracker, location, tracker.forwardingListener);
        }
    }
}
