package es.zaltaren.sdk.internal;

import java.io.File;

/** Clearing the SDK's file storage. */
public final class DiskCacheUtils {
    private DiskCacheUtils() {
    }

    /** Deletes the cached server answers. */
    public static void clearEntries(CacheStorage storage) {
        FileUtils.deleteDirectory(new File(storage.rootDirectory, "responses"));
    }

    /** Deletes everything the SDK keeps in its files. */
    public static void clearStorage(CacheStorage storage) {
        FileUtils.deleteDirectory(storage.rootDirectory);
    }
}
