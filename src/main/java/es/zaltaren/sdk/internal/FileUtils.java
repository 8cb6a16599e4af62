package es.zaltaren.sdk.internal;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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

    /** The directory of this name in the app's files, created when missing. */
    public static File getDirectory(Context context, String name) {
        File directory = new File(context.getFilesDir(), name);
        createDirectory(directory);
        return directory;
    }

    /** Deletes what the directory holds and keeps the directory; depth counts the levels below the first call. */
    public static void clearDirectory(File directory, int depth) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    clearDirectory(file, depth + 1);
                }
                file.delete();
            }
        }
    }

    /** Writes the bytes to the file, creating its directory; false when that fails. */
    public static boolean writeBytes(File file, byte[] bytes) {
        createDirectory(file.getParentFile());
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
