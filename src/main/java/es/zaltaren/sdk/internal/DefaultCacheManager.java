package es.zaltaren.sdk.internal;

import java.io.File;

/**
 * The SDK's file caches: server answers under "responses", shared icons under "common", and each
 * building's downloads in its own directory.
 */
public final class DefaultCacheManager implements CacheManager {
    private final DirectoryProvider directoryProvider;
    public CacheDirectory responseCache;
    public CacheDirectory commonDirectory;

    public DefaultCacheManager(DirectoryProvider directoryProvider) {
        this.directoryProvider = directoryProvider;
    }

    public synchronized void initialize() {
        if (responseCache == null) {
            directoryProvider.cacheStorage.ensureInitialized();
            responseCache = new ModelFileCache(responsesDirectory(), new FileStreamProvider());
            commonDirectory = new ModelFileCache(new File(directoryProvider.cacheStorage.rootDirectory, "common"),
                    new FileStreamProvider());
        }
    }

    public CacheDirectory forBuilding(String buildingId) {
        return new ModelFileCache(directoryProvider.buildingDirectory(buildingId), new FileStreamProvider());
    }

    /** Forgets the building's cached answers, so that they are fetched again. */
    public void invalidate(String buildingId) {
        FileUtils.deleteDirectory(new File(responsesDirectory(), buildingId));
    }

    @Override
    public synchronized void clear() {
        FileUtils.deleteDirectory(directoryProvider.cacheStorage.rootDirectory);
        responseCache = null;
        commonDirectory = null;
    }

    private File responsesDirectory() {
        return new File(directoryProvider.cacheStorage.rootDirectory, "responses");
    }
}
