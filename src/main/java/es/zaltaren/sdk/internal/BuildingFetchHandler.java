/*
 * Continues a chain of building prefetches for one building, sharing a BuildingPrefetcher state
 * and a pending-ID list across steps. A failure records the error on that state and moves straight
 * on to the remaining IDs. A success ignores the returned text and requests the building's model
 * info, passing the same request, state, list, success handler and building to a
 * BuildingModelHandler.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.BuildingInfo;
import es.zaltaren.sdk.utils.Handler;

import java.util.List;

public final class BuildingFetchHandler implements Handler<TextValue> {

    public final String buildingId;
    public final BuildingRequest request;
    public final BuildingPrefetcher fetchState;
    public final List<String> pendingIds;
    public final Handler<String> successHandler;
    public final BuildingInfo building;

    public BuildingFetchHandler(
            String buildingId,
            BuildingRequest request,
            BuildingPrefetcher fetchState,
            List<String> pendingIds,
            Handler<String> successHandler,
            BuildingInfo building
    ) {
        this.buildingId = buildingId;
        this.request = request;
        this.fetchState = fetchState;
        this.pendingIds = pendingIds;
        this.successHandler = successHandler;
        this.building = building;
    }

    @Override
    public void onFailure(Error error) {

        // Only the most severe error is retained on the shared state; the chain is not aborted.
        BuildingPrefetcher.keepMostSevereError(this.fetchState, error);

        BuildingPrefetcher.prefetchBuildingsRecursive(this.fetchState, pendingIds, request, successHandler);
    }

    @Override
    public void onSuccess(TextValue result) {

        // The TextValue content is not read; success only triggers the next request for the same
        // buildingId.
        ServiceLocator.serviceClient.fetchBuildingModelInfo(
                buildingId,
                request,
                new BuildingModelHandler(
                        request,
                        fetchState,
                        pendingIds,
                        successHandler,
                        building,
                        buildingId));
    }
}
