package es.zaltaren.sdk.internal;

/**
 * The SDK's caches of downloaded data.
 */
public interface CacheManager {
    void clear();
}
