/*
 * Returns the Kotlin standard library's version string, or null when Kotlin classes are missing at
 * runtime.
 */
package app.version;

import kotlin.KotlinVersion;

public final class VersionReader {

    public static String read() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
