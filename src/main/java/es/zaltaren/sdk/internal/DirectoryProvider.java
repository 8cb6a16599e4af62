package es.zaltaren.sdk.internal;

import java.io.File;

/**
 * Where the SDK keeps each building's files.
 */
public final class DirectoryProvider {
    public final CacheStorage cacheStorage;

    public DirectoryProvider(CacheStorage cacheStorage) {
        this.cacheStorage = cacheStorage;
    }

    public File buildingDirectory(String buildingId) {
        return CacheFileUtils.resolve(CacheFileUtils.resolve(cacheStorage.rootDirectory, "buildings"), buildingId);
    }
}
