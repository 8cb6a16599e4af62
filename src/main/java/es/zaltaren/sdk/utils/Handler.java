package es.zaltaren.sdk.utils;

import es.zaltaren.sdk.error.Error;

/**
 * Receives the result of an SDK call: the value, or the error that stopped it.
 */
public interface Handler<T> {
    /**
     * Ignores the result either way.
     */
    Handler EMPTY_HANDLER = new Handler() {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onFailure(Error error) {
        }
    };

    void onSuccess(T result);

    void onFailure(Error error);
}
