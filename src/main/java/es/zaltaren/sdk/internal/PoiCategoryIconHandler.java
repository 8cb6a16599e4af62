/*
 * Chains a category's two icon downloads. When the unselected icon arrives, it asks the service
 * client for the selected icon (the true flag), with the counter as that request's handler. When
 * the unselected icon fails, it records the error and passes the failure to the counter, so the
 * category is still counted.
 */
package es.zaltaren.sdk.internal;

import android.graphics.Bitmap;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.PoiCategory;
import es.zaltaren.sdk.utils.Handler;

/** After a category's unselected icon, fetches its selected one; the counter hears the outcome. */
public final class PoiCategoryIconHandler implements Handler<Bitmap> {
    private final PoiCategory category;
    private final BuildingRequest request;
    private final PoiCategoryIconCounter counter;
    private final BuildingPrefetcher state;

    public PoiCategoryIconHandler(PoiCategory category, BuildingRequest request, PoiCategoryIconCounter counter,
                                  BuildingPrefetcher state) {
        this.category = category;
        this.request = request;
        this.counter = counter;
        this.state = state;
    }

    @Override
    public void onSuccess(Bitmap icon) {
        // The counter handles this second download, so a category is counted once, after its
        // selected icon ends in success or failure.
        ServiceLocator.serviceClient.loadPoiCategoryIcon(category, true, request, counter, new IconDownloadListener());
    }

    @Override
    public void onFailure(Error error) {
        BuildingPrefetcher.keepMostSevereError(state, error);
        counter.onFailure(error);
    }
}
