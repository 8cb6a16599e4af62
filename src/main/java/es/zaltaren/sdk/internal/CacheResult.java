package es.zaltaren.sdk.internal;

/**
 * A cached value, and whether it is older than the configured cache age.
 */
public final class CacheResult<T> {
    public final T value;
    public final boolean stale;

    public CacheResult(T value, boolean stale) {
        this.value = value;
        this.stale = stale;
    }
}
