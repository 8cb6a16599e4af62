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

    /** The building's unpacked calibration model. */
    public File getModelDir(String buildingId) {
        return new File(buildingDirectory(buildingId), "model");
    }

    /** Where the previous model of the building is kept. */
    public File getBackupDir(String buildingId) {
        return new File(buildingDirectory(buildingId), "model_backup");
    }

    /** The downloaded model files of all buildings. */
    public File getCacheDir() {
        return new File(cacheStorage.rootDirectory, "models");
    }
}
