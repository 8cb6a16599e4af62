package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.navigation.NavigationListener;
import es.zaltaren.sdk.navigation.NavigationRequest;

/** After the first high-quality location, only high-quality ones move the user; others repeat the last progress. */
public class NavigationStateNext extends DefaultNavigationStrategy {
    public NavigationStateNext(NavigationRequest request) {
        super(request);
    }

    @Override
    public void onLocationUpdate(NavigationTracker context, Location location, NavigationListener listener) {
        if (location.getQuality() == Location.Quality.HIGH) {
            super.onLocationUpdate(context, location, listener);
        } else if (progress != null) {
            listener.onProgress(progress);
        }
    }
}
