/*
 * Receives the result of a building-key lookup inside the building prefetch chain. On success it
 * asks ZaltarenDataManager for that building's model; on failure it records the error and resumes
 * prefetching over the same identifiers. The fields set by the constructor are carried unchanged
 * into ModelDownloadCallback, so the download step works with the same request, loader, identifier
 * list, callback, building info and id.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.BuildingInfo;
import es.zaltaren.sdk.utils.Handler;
import es.zaltaren.sdk.v1.ZaltarenDataManager;

import java.util.List;

public final class BuildingModelHandler implements Handler<BuildingKey> {
    public final BuildingRequest request;
    public final BuildingPrefetcher modelLoader;
    public final List<String> identifiers;
    public final Handler<String> callback;
    public final BuildingInfo buildingInfo;
    public final String buildingId;

    public BuildingModelHandler(BuildingRequest request,
                                BuildingPrefetcher modelLoader,
                                List<String> identifiers,
                                Handler<String> callback,
                                BuildingInfo buildingInfo,
                                String buildingId) {
        this.request = request;
        this.modelLoader = modelLoader;
        this.identifiers = identifiers;
        this.callback = callback;
        this.buildingInfo = buildingInfo;
        this.buildingId = buildingId;
    }

    @Override
    public void onSuccess(final BuildingKey buildingKey) {
        // The client is read from ServiceLocator when the key arrives, not at construction, and is
        // handed to ModelRetrievalHandler together with the download callback.
        ServiceClient client = ServiceLocator.serviceClient;
        ModelDownloadCallback downloadCallback = new ModelDownloadCallback(request, modelLoader, identifiers, callback, buildingInfo, buildingId);
        Logger.log("Thread downloadBuildingModel: " + Thread.currentThread().getName(), "thread_info");
        ZaltarenDataManager.getZaltarenDataManager().retrieveModelForBuilding(buildingKey, request, new ModelRetrievalHandler(client, downloadCallback));
    }

    @Override
    public void onFailure(Error error) {
        // The error is handed to the prefetcher before the chain resumes, so it is already stored
        // when prefetching continues with the same identifiers, request and callback.
        BuildingPrefetcher.keepMostSevereError(modelLoader, error);
        BuildingPrefetcher.prefetchBuildingsRecursive(modelLoader, identifiers, request, callback);
    }
}
