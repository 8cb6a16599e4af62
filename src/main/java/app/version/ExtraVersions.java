/*
 * Holds one process-wide set of library versions behind an eagerly created instance. Reads of the
 * set are synchronized.
 */
package app.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The one registry of library versions added outside the components.
 */
public final class ExtraVersions {
    private static final ExtraVersions instance = new ExtraVersions();

    private final Set<VersionEntry> versions = new HashSet<>();

    public static ExtraVersions getInstance() {
        return instance;
    }

    public synchronized Set<VersionEntry> getVersions() {
        // Returns a read-only copy, so callers cannot change the set and later changes to it do
        // not show through.
        return Collections.unmodifiableSet(new HashSet<>(versions));
    }
}
