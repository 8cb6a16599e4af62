package es.zaltaren.sdk.internal;

/**
 * Reads the model summaries that earlier versions kept beside each downloaded building model.
 */
public final class ModelApsReader {
    public final DirectoryProvider directoryProvider;

    public ModelApsReader(DirectoryProvider directoryProvider) {
        this.directoryProvider = directoryProvider;
    }
}
