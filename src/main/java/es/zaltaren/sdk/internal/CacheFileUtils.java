package es.zaltaren.sdk.internal;

import java.io.File;

/**
 * File operations of the SDK's caches; they lock on this class.
 */
public final class CacheFileUtils {
    private CacheFileUtils() {
    }

    public static File resolve(File directory, String name) {
        return new File(directory, name);
    }
}
