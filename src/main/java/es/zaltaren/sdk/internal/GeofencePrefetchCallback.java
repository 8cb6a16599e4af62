/*
 * Finishes the geofence step of a building prefetch: on success it reports how many geofences
 * arrived, and on failure it merges the error into the shared BuildingPrefetcher state and reports
 * that state's error.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;

import java.util.List;

/** Ends the building-selector geofence prefetch, reporting the most severe error seen. */
public final class GeofencePrefetchCallback implements Handler<List<GeofenceImpl>> {
    private final BuildingPrefetcher state;
    private final Handler<String> handler;

    public GeofencePrefetchCallback(BuildingPrefetcher state, List<String> onlyGpsBuildingIdForFloorImages,
                                    BuildingRequest request, Handler<String> handler) {
        this.state = state;
        this.handler = handler;
    }

    @Override
    public void onSuccess(List<GeofenceImpl> geofences) {
        // Example: three geofences give "3 geofences downloaded".
        handler.onSuccess(geofences.size() + " geofences downloaded");
    }

    @Override
    public void onFailure(Error error) {
        // The handler gets state.error rather than this error, so a more severe error already kept
        // in the state is the one reported.
        BuildingPrefetcher.keepMostSevereError(state, error);
        handler.onFailure(state.error);
    }
}
