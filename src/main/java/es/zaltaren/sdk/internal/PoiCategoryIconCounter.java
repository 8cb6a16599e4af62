/*
 * Counts finished icon downloads for one prefetch. Every category's counter shares one IntRef, and
 * both success and failure add one to it; a failure first logs and merges its error into the
 * shared BuildingPrefetcher. Only the call that brings the count to size reports to
 * resultCallback, with the stored error if there is one and with success otherwise.
 */
package es.zaltaren.sdk.internal;

import android.graphics.Bitmap;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.PoiCategory;
import es.zaltaren.sdk.utils.Handler;

import kotlin.jvm.internal.Ref;

/**
 * Counts the categories whose icons are done, in a count that all categories share; after the last
 * one the result goes out once, as the most severe error seen or as success.
 */
public final class PoiCategoryIconCounter implements Handler<Bitmap> {
    private final BuildingPrefetcher state;
    private final PoiCategory category;
    /**
     * Shared by all counters of a prefetch; its own monitor guards the increment and the
     * comparison.
     */
    private final Ref.IntRef downloadedCount;
    private final int size;
    private final Handler<String> resultCallback;

    public PoiCategoryIconCounter(BuildingPrefetcher state, PoiCategory category, Ref.IntRef downloadedCount,
                                  int size, Handler<String> resultCallback) {
        this.state = state;
        this.category = category;
        this.downloadedCount = downloadedCount;
        this.size = size;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onSuccess(Bitmap icon) {
        countOne();
    }

    @Override
    public void onFailure(Error error) {
        Logger.log("Icon of POI category " + category.getIdentifier() + " failed: " + error, "fetch_info");
        BuildingPrefetcher.keepMostSevereError(state, error);
        countOne();
    }

    private void countOne() {
        // Increment and test happen under one lock, so only one call sees the count equal size.
        // For example, with size 3 the first two calls return here and the third reports.
        synchronized (downloadedCount) {
            downloadedCount.element++;
            if (downloadedCount.element != size) {
                return;
            }
        }
        // Read after the lock is released; by then every category has reported, so this is the
        // final merged error.
        if (state.error != null) {
            resultCallback.onFailure(state.error);
        } else {
            resultCallback.onSuccess("Poi categories downloaded");
        }
    }
}
