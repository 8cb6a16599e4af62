package es.zaltaren.sdk.internal;

/** A cache that DiskCacheManager clears with its own files. */
public interface ClearableCache {
    void clear();
}
