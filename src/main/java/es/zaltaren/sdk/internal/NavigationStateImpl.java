/*
 * Handles location updates until one of HIGH quality arrives. That update replaces
 * context.strategy with a NavigationStateNext that carries over the progress, so later updates
 * reach the new state, and the update is replayed to it with the context's forwarding listener.
 * Lower-quality updates re-emit the last progress, or nothing when none is known.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.navigation.NavigationListener;
import es.zaltaren.sdk.navigation.NavigationRequest;

public class NavigationStateImpl extends NavigationStateBase {

    public NavigationStateImpl(NavigationRequest request) {
        super(request);
    }

    @Override
    public void onLocationUpdate(
            NavigationTracker context, Location location, NavigationListener listener) {
        if (location.getQuality() == Location.Quality.HIGH) {
            // Switch the strategy to NavigationStateNext on high-quality locations.
            NavigationStateBase next = new NavigationStateNext(request);
            next.progress = this.progress;
            context.strategy = next;
            // Provide this update to next strategy.
            next.onLocationUpdate(context, location, context.forwardingListener);
        } else if (progress != null) {
            // Emit the last known progress.
            listener.onProgress(progress);
        }
    }
}
