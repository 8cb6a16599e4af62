package es.zaltaren.sdk.internal;

import android.content.Context;

import java.io.File;

/**
 * The SDK's files root, under the app's files directory; created on first use.
 */
public final class CacheStorage {
    public final File rootDirectory;

    public CacheStorage(Context context) {
        this.rootDirectory = new File(context.getFilesDir(), "zaltaren");
    }

    public void ensureInitialized() {
        synchronized (CacheFileUtils.class) {
            rootDirectory.mkdirs();
        }
    }
}
