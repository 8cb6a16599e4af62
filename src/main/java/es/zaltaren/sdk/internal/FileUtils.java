package es.zaltaren.sdk.internal;

import java.io.File;

/**
 * Directory operations of the SDK's files.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static void createDirectory(File directory) {
        directory.mkdirs();
    }

    /** Deletes the directory and everything in it. */
    public static void deleteDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDirectory(file);
            }
        }
        directory.delete();
    }
}
