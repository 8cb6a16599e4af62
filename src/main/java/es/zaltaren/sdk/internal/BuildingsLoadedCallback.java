package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.utils.Handler;

import java.util.List;

/**
 * Stores the model APs of the account's buildings, then prefetches the buildings' data in turn.
 * The APs are a step of their own: without them the buildings are still prefetched.
 */
public final class BuildingsLoadedCallback implements Handler<List<BuildingModelKey>> {
    private final BuildingPrefetcher state;
    private final List<Building> buildings;
    private final List<String> buildingIds;
    private final BuildingRequest options;
    private final Handler<String> handler;

    public BuildingsLoadedCallback(BuildingPrefetcher state, List<Building> buildings, List<String> buildingIds,
                                   BuildingRequest options, Handler<String> handler) {
        this.state = state;
        this.buildings = buildings;
        this.buildingIds = buildingIds;
        this.options = options;
        this.handler = handler;
    }

    @Override
    public void onSuccess(List<BuildingModelKey> modelAps) {
        new ModelApsInserter(Handler.EMPTY_HANDLER).onSuccess(modelAps);
        BuildingPrefetcher.prefetchBuildingsRecursive(state, buildingIds, options, handler);
    }

    @Override
    public void onFailure(Error error) {
        Logger.log("Model APs of " + buildings.size() + " buildings not downloaded: " + error, "fetch_info");
        BuildingPrefetcher.keepMostSevereError(state, error);
        BuildingPrefetcher.prefetchBuildingsRecursive(state, buildingIds, options, handler);
    }
}
