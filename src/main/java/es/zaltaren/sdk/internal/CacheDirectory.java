package es.zaltaren.sdk.internal;

import java.io.File;
import java.io.InputStream;

/**
 * A directory of cached downloads, each stored under its key with the time it was stored.
 */
public interface CacheDirectory {
    File getDirectory();

    void close();

    /** The newest stored stream of the key, or null when none is stored. */
    CacheResult<InputStream> getStream(String key);

    boolean put(String key, Object value, CacheCallback callback);
}
