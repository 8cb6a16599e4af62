package es.zaltaren.sdk.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Opens cached files, keeping the last opened stream so that the cache can close it.
 */
public final class FileStreamProvider implements StreamProvider {
    public FileInputStream inputStream;

    public InputStream open(File file) {
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            inputStream = null;
        }
        return inputStream;
    }
}
