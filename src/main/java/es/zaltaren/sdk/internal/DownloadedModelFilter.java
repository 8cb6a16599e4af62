/*
 * Filters a directory listing by name, accepting a name when the DirectoryProvider's building
 * directory for that id exists; the listed dir is ignored.
 */
package es.zaltaren.sdk.internal;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the building directories that hold a downloaded model.
 */
public final class DownloadedModelFilter implements FilenameFilter {
    private final DirectoryProvider directoryProvider;

    public DownloadedModelFilter(DirectoryProvider directoryProvider) {
        this.directoryProvider = directoryProvider;
    }

    @Override
    public boolean accept(File dir, String name) {
        return directoryProvider.buildingDirectory(name).isDirectory();
    }
}
