package es.zaltaren.sdk.internal;

/**
 * Told when a cache write fails.
 */
public interface CacheCallback {
    void onError();
}
