/*
 * Clears a disk-backed cache. Under this instance's lock it empties the entries and the storage
 * inherited from BaseDiskCache, then calls clear on each cache in the caches list.
 */
package es.zaltaren.sdk.internal;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DiskCacheManager extends BaseDiskCache implements CacheManager {
    public List<ClearableCache> caches = new ArrayList<>();

    public DiskCacheManager(Context context) {
        super(context);
    }

    /**
     * Clears the cache storage and every registered cache
     */
    @Override
    public void clear() {
        synchronized (this) {
            DiskCacheUtils.clearEntries(this.storage);
            DiskCacheUtils.clearStorage(this.storage);
        }
        // The registered caches are cleared after the lock is released, so their own clear calls
        // run without holding this instance's monitor. The caches list is a plain ArrayList, so
        // changing it while this loop runs can make the iterator throw
        // ConcurrentModificationException.
        Iterator<ClearableCache> iterator = this.caches.iterator();
        while (iterator.hasNext()) {
            iterator.next().clear();
        }
    }

}
