package es.zaltaren.sdk.internal;

import java.io.File;
import java.io.IOException;

/**
 * File operations of the SDK's caches; they lock on this class. A key is stored as the file
 * "key_time", so a key may name a file in a subdirectory.
 */
public final class CacheFileUtils {
    private CacheFileUtils() {
    }

    public static File resolve(File directory, String name) {
        return new File(directory, name);
    }

    /** The key's most recently stored file, or null. */
    public static synchronized File findFile(File directory, String key) {
        File keyFile = new File(directory, key);
        File[] files = keyFile.getParentFile().listFiles();
        File newest = null;
        long newestTime = -1;
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.startsWith(keyFile.getName() + "_")) {
                    long time = parseTime(name.substring(keyFile.getName().length() + 1));
                    if (time > newestTime) {
                        newest = file;
                        newestTime = time;
                    }
                }
            }
        }
        return newest;
    }

    /** Creates the empty file, and its directories; null when it can't. */
    public static synchronized File createFile(File directory, String name) {
        File file = new File(directory, name);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private static long parseTime(String time) {
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
