package app.version;

import r8.g_2;

public final class VersionReader {

    /**
     * Returns null instead of throwing when the referenced class cannot be loaded at runtime.
     */
    public static String read() {
        try {
            return g_2.f.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
