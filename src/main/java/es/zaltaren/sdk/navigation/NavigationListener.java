package es.zaltaren.sdk.navigation;

import es.zaltaren.sdk.model.navigation.NavigationProgress;

/** Hears how a navigation goes along its route. */
public interface NavigationListener {
    void onDestinationReached();

    void onProgress(NavigationProgress progress);

    void onUserOutsideRoute();
}
