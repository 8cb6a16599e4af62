package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;

/** A step of a request whose failures go straight to the handler it was given. */
public abstract class HandlerCallback<T> implements Handler<T> {
    private final Handler<?> callback;

    protected HandlerCallback(Handler<?> callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Error error) {
        callback.onFailure(error);
    }
}
