/*
 * File-backed cache whose entries are files in one directory, each named with its key plus the
 * store time in milliseconds. Reads derive staleness from that time suffix, and writes hand the
 * copy to a background task. The directory is created on construction when it is missing. The
 * stream holder must be a FileStreamProvider, because close and getStream cast to it.
 */
package es.zaltaren.sdk.internal;

import android.os.AsyncTask;

import es.zaltaren.sdk.ZaltarenSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * {@link CacheDirectory} that loads files from a local directory.
 */
public class ModelFileCache implements CacheDirectory {
    public static final String TAG = "ModelFileCache";
    public File directory;
    public StreamProvider streamHolder;

    public ModelFileCache(File directory, StreamProvider streamProvider) {
        this.streamHolder = streamProvider;
        setDirectory(directory);
    }

    @Override
    public File getDirectory() {
        return directory;
    }

    @Override
    public void close() {
        // Only the single stream kept by the provider is closed; if closing throws, the provider
        // keeps its reference.
        FileStreamProvider provider = (FileStreamProvider) this.streamHolder;
        FileInputStream stream = provider.inputStream;
        if (stream != null) {
            try {
                stream.close();
                provider.inputStream = null;
            } catch (IOException e) {
                // Closing errors are ignored.
            }
        }
    }

    public final void setDirectory(File directory) {
        this.directory = directory;
        // Nothing to create without a directory or when it already exists.
        if (this.directory == null || this.directory.isDirectory()) {
            return;
        }

        // Directory creation is serialized with the other cache file operations.
        synchronized (CacheFileUtils.class) {
            directory.mkdirs();
        }
    }

    @Override
    public CacheResult<InputStream> getStream(String key) {
        if (directory == null || !directory.exists()) {
            return null;
        }

        File file = CacheFileUtils.findFile(this.directory, key);
        if (file == null) {
            return null;
        }

        // The text after .json_ is read as the store time. For example, a.json_1000 read at 1500
        // with a max age of 1000 is 500 old and therefore fresh. A name without that part stays
        // stale, and a suffix that is not a number makes parseLong throw.
        String[] nameList = file.getName().split(".json_");
        boolean isStale = true;
        if (nameList.length > 1) {
            long storageDate = Long.parseLong(nameList[1]);
            long now = System.currentTimeMillis();
            if (now - storageDate < ZaltarenSdk.configuration().getCacheMaxAge()) {
                isStale = false;
            }
        }

        // A stale entry is still returned, flagged, rather than null; null only means there is no
        // directory or no matching file.
        return new CacheResult<>(((FileStreamProvider) streamHolder).open(file), isStale);
    }

    @Override
    public boolean put(String key, Object value, CacheCallback callback) {
        InputStream inputStream = (InputStream) value;
        if (directory == null || !directory.exists()) {
            callback.onError();
            return false;
        }

        // Appending the time lets getStream judge age later; only keys ending in .json give a name
        // that its split on .json_ recognizes.
        File file = CacheFileUtils.createFile(directory, key + "_" + System.currentTimeMillis());
        if (file == null) {
            callback.onError();
            return false;
        }

        // The copy runs on AsyncTask's executor, so returning true means only that the write was
        // scheduled, not that it finished.
        AsyncTask.execute(new CacheWriteTask(this, key, file, inputStream, callback));

        return true;
    }

}
