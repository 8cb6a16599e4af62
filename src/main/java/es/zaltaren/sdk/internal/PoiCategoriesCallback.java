package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.PoiCategory;
import es.zaltaren.sdk.utils.Handler;

import java.util.Collection;

public class PoiCategoriesCallback extends ForwardingHandler<Collection<PoiCategory>> {

    public final IconRepository collectionMerger;
    public final Handler callback;
    public final OptionsProvider requestProvider;

    public PoiCategoriesCallback(IconRepository collectionMerger, Handler superCallback,
                                 OptionsProvider requestProvider, Handler callback) {
        super(superCallback);
        this.collectionMerger = collectionMerger;
        this.requestProvider = requestProvider;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Collection<PoiCategory> poiCategories) {
        // requestProvider.get() must return CartographyRequestOptions here, or the cast throws
        // ClassCastException.
        if (((CartographyRequestOptions) requestProvider.get()).preloadImages) {
            for (PoiCategory category : poiCategories) {
                PoiCategoryIconFetcher iconFetcher = collectionMerger.iconFetcher;
                RequestOptions options = requestProvider.get();
                // Requests both icon variants (true and false) and discards their results through
                // EMPTY_HANDLER. The categories reach the callback whatever those fetches return.
                iconFetcher.fetchIcon(category, true, options, Handler.EMPTY_HANDLER, new BitmapStreamReader());
                iconFetcher.fetchIcon(category, false, options, Handler.EMPTY_HANDLER, new BitmapStreamReader());
            }
        }
        callback.onSuccess(poiCategories);
    }
}
