package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.navigation.NavigationProgress;
import es.zaltaren.sdk.navigation.NavigationListener;

/** Logs the navigation that the web map runs itself, as the SDK hears it. */
public final class ViewerNavigationListener implements NavigationListener {
    /** The one that the bridge registers, made on the first viewer message. */
    public static ViewerNavigationListener instance;

    @Override
    public void onProgress(NavigationProgress progress) {
        Logger.log("Viewer navigation: " + progress.getDistanceToGoal() + " m to go", "navigation_info");
    }

    @Override
    public void onDestinationReached() {
        Logger.log("Viewer navigation: destination reached", "navigation_info");
    }

    @Override
    public void onUserOutsideRoute() {
        Logger.log("Viewer navigation: outside the route", "navigation_info");
    }
}
