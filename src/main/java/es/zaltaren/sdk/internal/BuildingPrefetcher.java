/*
 * Downloads data for a list of buildings one at a time through ServiceLocator.serviceClient, and
 * each network callback starts the next request. prefetchBuildingInfo takes the first id and
 * fetches its info, then its path graph. On failure, prefetchBuildingsRecursive goes on with the
 * remaining ids. When the ids run out, the handler gets either the most severe error seen, which
 * keepMostSevereError keeps in the shared error field, or success, after a POI category fetch when
 * images are preloaded. downloadFloorImages walks a floor list the same way but stops at the first
 * failed image.
 */
package es.zaltaren.sdk.internal;

import android.graphics.Bitmap;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.BuildingInfo;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.utils.Handler;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class BuildingPrefetcher {
    public final List<String> buildingIds;
    public final BuildingRequest options;
    public Handler<String> completionHandler;
    /**
     * Most severe error seen so far across every request of this instance. Only
     * keepMostSevereError assigns it in this class, and a non-null value turns the final outcome
     * into a failure.
     */
    public Error error;

    /**
     * @param buildingIds ids of all the buildings you want to prefetch
     * @param options     desired options for this building download
     */
    public BuildingPrefetcher(
            List<String> buildingIds,
            BuildingRequest options) {
        Intrinsics.checkNotNullParameter(buildingIds, "buildingIds");
        Intrinsics.checkNotNullParameter(options, "options");
        this.buildingIds = buildingIds;
        this.options = options;
    }

    // Ranks an error by its code; the error with the higher rank is kept.
    public final int errorRank(Error error) {
        switch (error.getCode()) {
            case ErrorFactory.GENERIC:
                return 4;
            case 401:
                return 2;
            case ErrorFactory.NO_CONNECTION:
                return 5;
            case 4011:
                return 3;
            default:
                return 1;
        }
    }

    // Fetches the info of the first building in ids and continues with the rest.
    public final void prefetchBuildingInfo(
            List<String> ids,
            BuildingRequest request,
            Handler<String> handler) {
        // An empty list returns without calling the handler at all.
        if (ids.isEmpty()) {
            return;
        }
        String buildingId = ids.get(0);
        // Removes the id from the list passed in, so that list shrinks by one per call.
        ids.remove(buildingId);

        Logger.log("Start prefetch of building: " + buildingId, "fetch_info");

        Logger.log("Thread fetchBuildingInfoAndModels: " + Thread.currentThread().getName(), "thread_info");
        ServiceLocator.serviceClient.fetchBuildingInfo(buildingId, request, new Handler<BuildingInfo>() {
            @Override
            public void onFailure(Error error) {
                Intrinsics.checkNotNullParameter(error, "error");
                // A failed building does not stop the run: the error is recorded and the remaining
                // ids are still fetched.
                keepMostSevereError(BuildingPrefetcher.this, error);
                prefetchBuildingsRecursive(BuildingPrefetcher.this, ids, request, handler);
            }

            @Override
            public void onSuccess(BuildingInfo buildingInfo) {
                Intrinsics.checkNotNullParameter(buildingInfo, "buildingInfo");
                // The path graph is requested only after the info succeeds, and
                // BuildingFetchHandler receives the remaining ids, the handler and the fetched
                // info.
                ServiceLocator.serviceClient.fetchPathGraph(buildingId, request,
                        new BuildingFetchHandler(
                                buildingId,
                                request,
                                BuildingPrefetcher.this,
                                ids,
                                handler,
                                buildingInfo));
            }
        });
    }

    public static void prefetchBuildingsRecursive(BuildingPrefetcher buildingPrefetcher, List<String> ids, BuildingRequest request, Handler<String> handler) {
        // Empty ids mark the end of the chain, and a recorded error wins over success even when
        // other buildings were fetched.
        if (ids.isEmpty()) {
            if (buildingPrefetcher.error != null) {
                handler.onFailure(buildingPrefetcher.error);
                Logger.log("Buildings info prefetch failed. Error: " + buildingPrefetcher.error, "fetch_info");
            } else {
                if (request.getPreloadImages()) {
                    PrefetchHandlerWrapper wrapper = new PrefetchHandlerWrapper(handler);
                    ServiceLocator.serviceClient.fetchPoiCategories((Collection) null, request,
                            new PoiCategoriesHandler(buildingPrefetcher, request, wrapper));
                } else {
                    Logger.log("Buildings info prefetched correctly", "fetch_info");
                    handler.onSuccess("Info downloaded correctly");
                }
            }

        } else {
            // Copies ids into a new mutable list, because prefetchBuildingInfo removes from the
            // list it gets.
            buildingPrefetcher.prefetchBuildingInfo(CollectionsKt.toMutableList(ids), request, handler);
        }
    }

    public static void prefetchGeofences(
            BuildingPrefetcher buildingPrefetcher,
            List<Building> buildings,
            List<String> onlyGpsBuildingIdForFloorImages,
            BuildingRequest request,
            Handler<String> handler) {
        PassableGpsChecker.BuildingFilter filter = new PassableGpsChecker.BuildingFilter();
        // Joins all GPS-filtered building ids into one string, so a single geofence request covers
        // them.
        String[] idsToRequest = new String[]{filter.joinBuildingIds(filter.filterGpsBuildingIds(buildings))};
        Logger.log("Thread prefetchDownloadBuildingSelectorGeofences: " + Thread.currentThread().getName(), "thread_info");
        ServiceLocator.serviceClient.fetchBuildingSelectorGeofences(
                idsToRequest, request, new GeofencePrefetchCallback(
                        buildingPrefetcher, onlyGpsBuildingIdForFloorImages, request, handler));
    }

    public static void keepMostSevereError(BuildingPrefetcher buildingPrefetcher, Error newError) {
        // Replaces the stored error unless the new one ranks lower, so ties go to the newer error.
        // Example: a stored 401 (rank 2) is replaced by a new 4011 (rank 3), while a new 401 is
        // dropped when NO_CONNECTION (5) is stored.
        if (buildingPrefetcher.error != null &&
                buildingPrefetcher.errorRank(newError) < buildingPrefetcher.errorRank(buildingPrefetcher.error)) {
            return;
        }
        buildingPrefetcher.error = newError;
    }

    public final void downloadFloorImages(
            List<Floor> floors,
            BuildingRequest request,
            Handler<String> handler) {
        Intrinsics.checkNotNullParameter(floors, "floors");
        Intrinsics.checkNotNullParameter(handler, "handler");
        if (floors.isEmpty()) {
            return;
        }
        Floor floor = floors.get(0);
        // Removes the floor from the caller's list, which every later step of the chain shares.
        floors.remove(0);
        Logger.log("Thread downloadFloorImages: " + Thread.currentThread().getName(), "thread_info");
        ServiceLocator.serviceClient.fetchBuildingImage(floor.getBuildingIdentifier(), floor.getMapUrl(), request, new Handler<Bitmap>() {
            @Override
            public void onFailure(Error error) {
                Intrinsics.checkNotNullParameter(error, "error");
                keepMostSevereError(BuildingPrefetcher.this, error);
                // Reports the kept error, which may be an earlier and more severe one, and
                // downloads no further floors.
                handler.onFailure(BuildingPrefetcher.this.error);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                Intrinsics.checkNotNullParameter(bitmap, "obtained");
                // Reports success only after the last floor's image, so a list that is empty at
                // the start reports nothing.
                if (floors.isEmpty()) {
                    handler.onSuccess("Floor images downloaded");
                } else {
                    downloadFloorImages(floors, request, handler);
                }
            }
        });
    }
}
