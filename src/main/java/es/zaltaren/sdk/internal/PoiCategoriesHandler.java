/*
 * Receives downloaded POI categories and makes sure their icons are present before reporting
 * completion. When the categories already carry icon data, or there are none, it reports success
 * at once. Otherwise it starts one icon download per category, and each download gets a
 * PoiCategoryIconCounter sharing one count and the list size. Failures pass straight to the
 * callback.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.PoiCategory;
import es.zaltaren.sdk.utils.Handler;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

public final class PoiCategoriesHandler implements Handler<Collection<PoiCategory>> {

    public final BuildingPrefetcher categoryDownloader;
    public final BuildingRequest iconDownloader;
    public final Handler<String> callback;

    public PoiCategoriesHandler(BuildingPrefetcher categoryDownloader,
            BuildingRequest iconDownloader, Handler<String> callback) {
        this.categoryDownloader = categoryDownloader;
        this.iconDownloader = iconDownloader;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Collection<PoiCategory> poiCategories) {
        // A null or empty collection has no icons to download.
        List<PoiCategory> list = poiCategories == null ? null : CollectionsKt.toMutableList(poiCategories);
        Handler<String> resultCallback = callback;
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            // The IntRef is one mutable count shared by every counter created in the loop below.
            Ref.IntRef downloadedCount = new Ref.IntRef();
            // Only the first category is inspected, and its icon decides for the whole list.
            String unselectedIconBase64 = list.get(0).getUnselectedIconBase64();
            // Icons are only downloaded when the categories come without them
            if (!(unselectedIconBase64 == null || unselectedIconBase64.length() == 0)) {
                resultCallback.onSuccess("Poi categories downloaded");
            } else {
                for (PoiCategory category : list) {
                    PoiCategoryIconCounter iconCounter = new PoiCategoryIconCounter(
                            categoryDownloader, category, downloadedCount, size, resultCallback);
                    ServiceClient downloader = ServiceLocator.serviceClient;
                    PoiCategoryIconHandler iconHandler = new PoiCategoryIconHandler(
                            category, iconDownloader, iconCounter, categoryDownloader);
                    // Example: three categories without icons start three downloads, each given
                    // size 3 and the same shared count.
                    downloader.loadPoiCategoryIcon(category, false, iconDownloader, iconHandler,
                            new IconDownloadListener());
                }
            }
        } else {
            resultCallback.onSuccess("Poi categories downloaded");
        }
    }

    @Override
    public void onFailure(Error error) {
        callback.onFailure(error);
    }
}
