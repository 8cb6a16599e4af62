/*
 * Handles a successful POI-category load. When the NetworkSettings returned by requestProvider has
 * preloadImages set, it asks the service client held by collectionMerger to load each category's
 * icons, then passes the categories unchanged to callback. The icon loads use a no-op handler and
 * are not awaited, so callback runs without waiting for them. onFailure is not overridden here, so
 * it comes from HandlerCallback, which receives superCallback.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.PoiCategory;
import es.zaltaren.sdk.utils.Handler;

import java.util.Collection;

public class PoiCategoriesCallback extends HandlerCallback<Collection<PoiCategory>> {

    public final CollectionMerger collectionMerger;
    public final Handler callback;
    public final OptionsProvider requestProvider;

    public PoiCategoriesCallback(CollectionMerger collectionMerger, Handler superCallback,
                                 OptionsProvider requestProvider, Handler callback) {
        super(superCallback);
        this.collectionMerger = collectionMerger;
        this.requestProvider = requestProvider;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Collection<PoiCategory> poiCategories) {
        // requestProvider.get() must return NetworkSettings here, or the cast throws
        // ClassCastException.
        if (((NetworkSettings) requestProvider.get()).preloadImages) {
            // An empty collection starts no icon requests, but callback still receives it.
            for (PoiCategory category : poiCategories) {
                ServiceClient iconFetcher = collectionMerger.serviceClient;
                BuildingRequest options = requestProvider.get();
                // The two calls differ only in the boolean flag, so each category gets two icon
                // requests, one per flag value, each with its own IconDownloadListener.
                iconFetcher.loadPoiCategoryIcon(category, true, options, Handler.EMPTY_HANDLER, new IconDownloadListener());
                iconFetcher.loadPoiCategoryIcon(category, false, options, Handler.EMPTY_HANDLER, new IconDownloadListener());
            }
        }
        callback.onSuccess(poiCategories);
    }
}
