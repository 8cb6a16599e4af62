/*
 * Drives a one-at-a-time pass over model files: each finished upload, whether it succeeded or not,
 * removes its entry from the shared list and calls the selector again with what remains, so the
 * pass advances by callback.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.utils.Handler;

import java.util.List;

/** After a file's upload, whatever its outcome, goes on with the files after it. */
public final class FileMatchCallback implements Handler<byte[]> {
    private final ModelFileSelector selector;
    private final ModelFileEntry entry;
    private final List<ModelFileEntry> files;
    private final List<Building> buildings;

    public FileMatchCallback(ModelFileSelector selector, ModelFileEntry entry, List<ModelFileEntry> files,
                             List<Building> buildings) {
        this.selector = selector;
        this.entry = entry;
        this.files = files;
        this.buildings = buildings;
    }

    @Override
    public void onSuccess(byte[] answer) {
        next();
    }

    @Override
    public void onFailure(Error error) {
        Logger.log("Upload of " + entry.file.getName() + " failed: " + error, "fetch_info");
        next();
    }

    private void next() {
        // The entry leaves the shared list before the selector is called again, so the next call
        // gets only the files not yet handled.
        files.remove(entry);
        selector.loadFirstMatch(buildings, files);
    }
}
