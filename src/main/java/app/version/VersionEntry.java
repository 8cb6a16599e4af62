/*
 * An immutable name and version pair, created only through of.
 */
package app.version;

/**
 * A library's name and version.
 */
public final class VersionEntry {
    private final String name;
    private final String version;

    private VersionEntry(String name, String version) {
        this.name = name;
        this.version = version;
    }

    /**
     * Values are stored as given, with no checks, and each call makes a new instance.
     */
    public static VersionEntry of(String name, String version) {
        return new VersionEntry(name, version);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
