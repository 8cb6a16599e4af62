package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;

/** The outcome of the POI categories' step of a prefetch, passed on to its handler. */
public final class PoiCategoryResultCallback implements Handler<String> {
    private final Handler<String> callback;

    public PoiCategoryResultCallback(Handler<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        Logger.log(result, "fetch_info");
        callback.onSuccess(result);
    }

    @Override
    public void onFailure(Error error) {
        callback.onFailure(error);
    }
}
