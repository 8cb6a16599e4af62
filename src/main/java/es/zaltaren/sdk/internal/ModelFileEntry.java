package es.zaltaren.sdk.internal;

import java.io.File;

/** A simulation file on the phone, named after its building. */
public final class ModelFileEntry {
    public final File file;

    public ModelFileEntry(File file) {
        this.file = file;
    }
}
