package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.navigation.NavigationProgress;
import es.zaltaren.sdk.navigation.NavigationListener;
import es.zaltaren.sdk.navigation.NavigationRequest;

/** How a navigation takes each location; the tracker may swap it for another as they come. */
public abstract class NavigationStateBase {
    public final NavigationRequest request;
    /** The last progress reported, null before the first. */
    public NavigationProgress progress;

    protected NavigationStateBase(NavigationRequest request) {
        this.request = request;
    }

    public abstract void onLocationUpdate(NavigationTracker context, Location location, NavigationListener listener);
}
