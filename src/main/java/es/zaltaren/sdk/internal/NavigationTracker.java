/*
 * Holds one navigation's listener, start time and location-handling strategy. Events reach the
 * caller through forwardingListener, which passes each one on unchanged. Reaching the destination
 * also clears the navigation manager's current navigation.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.navigation.NavigationProgress;
import es.zaltaren.sdk.navigation.NavigationListener;
import es.zaltaren.sdk.navigation.NavigationRequest;

/**
 * Tracks a navigation request, forwarding its events to the given listener.
 */
public class NavigationTracker {
    public final NavigationListener listener;
    public NavigationStateBase strategy;
    public NavigationListener forwardingListener = new NavigationListener() {

        @Override
        public void onDestinationReached() {
            listener.onDestinationReached();
            // Cleared after the listener runs, so currentNavigation is still set during
            // onDestinationReached.
            ServiceLocator.navigationManager.currentNavigation = null;
        }

        @Override
        public void onProgress(NavigationProgress progress) {
            listener.onProgress(progress);
        }

        @Override
        public void onUserOutsideRoute() {
            listener.onUserOutsideRoute();
        }
    };

    public final long startTime;

    public NavigationTracker(NavigationRequest request, NavigationListener listener) {
        this.listener = listener;
        this.startTime = System.currentTimeMillis();

        // Requests that ignore low-quality locations get NavigationStateImpl, and all others get
        // DefaultNavigationStrategy.
        if(request.ignoreLowQualityLocations()) {
            this.strategy = new NavigationStateImpl(request);
        } else {
            this.strategy = new DefaultNavigationStrategy(request);
        }
    }
}
