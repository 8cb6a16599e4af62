/*
 * Writes one cache entry. run copies the stream into the given file, and only after a complete
 * copy does it remove the key's other files, so a failed write leaves the previous entry in place.
 */
package es.zaltaren.sdk.internal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream into its new cache file, then removes the key's older files; on failure the new
 * file is removed and the callback told.
 */
public final class CacheWriteTask implements Runnable {
    private final String key;
    private final File file;
    private final InputStream inputStream;
    private final CacheCallback callback;

    public CacheWriteTask(ModelFileCache cache, String key, File file, InputStream inputStream, CacheCallback callback) {
        this.key = key;
        this.file = file;
        this.inputStream = inputStream;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Try-with-resources closes both streams, whether or not the copy fails.
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int count = in.read(buffer); count >= 0; count = in.read(buffer)) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            file.delete();
            callback.onError();
            return;
        }
        // Only the key's last name component is matched, since the siblings come from the file's
        // own directory; key "models/42_7" gives the prefix "42_7_".
        String prefix = new File(key).getName() + "_";
        // Locking on CacheFileUtils keeps findFile and createFile from running while old files are
        // deleted.
        synchronized (CacheFileUtils.class) {
            for (File sibling : file.getParentFile().listFiles()) {
                if (!sibling.equals(file) && sibling.getName().startsWith(prefix)) {
                    sibling.delete();
                }
            }
        }
    }
}
