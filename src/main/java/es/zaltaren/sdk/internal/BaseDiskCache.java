package es.zaltaren.sdk.internal;

import android.content.Context;

/** A cache kept in the SDK's files. */
public abstract class BaseDiskCache {
    public final CacheStorage storage;

    protected BaseDiskCache(Context context) {
        this.storage = new CacheStorage(context);
    }
}
