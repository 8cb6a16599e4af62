/*
 * Adapts a bitmap load to a string handler. On success the bitmap is discarded and a fixed message
 * is reported. On failure the error is first recorded on the shared BuildingPrefetcher through
 * keepMostSevereError, then forwarded to listener.
 */
package es.zaltaren.sdk.internal;

import android.graphics.Bitmap;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;

public final class PoiIconCallback implements Handler<Bitmap> {
    public final Handler<String> listener;
    public final BuildingPrefetcher state;

    public PoiIconCallback(Handler<String> listener, BuildingPrefetcher state) {
        this.listener = listener;
        this.state = state;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        listener.onSuccess("poiCategory icons obtained");
    }

    @Override
    public void onFailure(Error error) {
        BuildingPrefetcher.keepMostSevereError(state, error);
        listener.onFailure(error);
    }
}
