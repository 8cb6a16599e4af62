package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;
import es.zaltaren.sdk.v1.ZaltarenModelTask;

/**
 * The outcome of a building's model retrieval, for the prefetch. A failed download also forgets the
 * building's cached answers, so that the next prefetch asks the server for its model again.
 */
public final class ModelRetrievalHandler implements Handler<Object> {
    private final ServiceClient client;
    private final ModelDownloadCallback callback;

    public ModelRetrievalHandler(ServiceClient client, ModelDownloadCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object model) {
        callback.onSuccess(model);
    }

    @Override
    public void onFailure(Error error) {
        if (!ZaltarenModelTask.ModelOfBuildingTaskCallback.ErrorType.NOT_CALIBRATED.name().equals(error.getMessage())) {
            ((DefaultCacheManager) client.cache).invalidate(callback.buildingId);
        }
        callback.onFailure(error);
    }
}
