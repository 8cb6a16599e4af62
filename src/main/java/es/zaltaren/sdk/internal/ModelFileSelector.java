package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Building;

import java.util.List;

public class ModelFileSelector {
    public static final String TAG = "ModelFileSelector";
    public final ServiceClient modelLoader;

    public ModelFileSelector(ServiceClient modelLoader) {
        this.modelLoader = modelLoader;
    }

    /**
     * Tries to match the first available file against the list of known identifiers. If matched,
     * hands the file to the client.
     * If no match is found, checks the next file recursively, until all files are checked, or a match is found.
     */
    public void loadFirstMatch(final List<Building> buildings, final List<ModelFileEntry> files) {
        // Stops when either list is empty; no callback is made in that case.
        if (buildings.isEmpty() || files.isEmpty()) {
            return;
        }
        final ModelFileEntry entry = files.get(0);
        // For example, "_a_b_c_X_1" splits into "", "a", "b", "c", "X", "1". Index 4 is therefore
        // "X", while "X_1" yields "X" at index 0.
        String[] splits = entry.file.getName().split("_");
        String identifier;
        // Names starting with "_" hold the identifier in their fifth part, other names in their first one
        if (entry.file.getName().startsWith("_")) {
            identifier = splits[4];
        } else {
            identifier = splits[0];
        }
        if (identifier == null) {
            return;
        }
        // Try to match the identifier of the file with a known list of identifiers
        boolean matched = false;
        for (Building building : buildings) {
            if (building.getIdentifier().equals(identifier)) {
                matched = true;
                break;
            }
        }

        if (!matched) {
            // The caller's list is consumed: each unmatched file is removed from its front before
            // the next one is checked.
            files.remove(0);
            loadFirstMatch(buildings, files);
        } else {
            // The matched entry stays at the head of the list, and the remaining files travel with
            // the callback.
            modelLoader.uploadSimFile(identifier, entry.file, new FileMatchCallback(this, entry, files, buildings));
        }
    }

}
