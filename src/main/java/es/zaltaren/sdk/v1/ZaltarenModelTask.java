/*
 * Checks the building key for a model id and an update date, then serves or refreshes the model on
 * disk through ModelStorage. run chooses between the directory already on disk and a download
 * through ServiceLocator.serviceClient, and only a download calls install. install stores the zip,
 * unpacks it and writes the date file last. Each run reaches the handler once, with
 * storage.modelDir or with an error.
 */
package es.zaltaren.sdk.v1;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.internal.BuildingKey;
import es.zaltaren.sdk.internal.BuildingRequest;
import es.zaltaren.sdk.internal.ErrorFactory;
import es.zaltaren.sdk.internal.ModelStorage;
import es.zaltaren.sdk.internal.ServiceLocator;
import es.zaltaren.sdk.utils.Handler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Retrieves the calibration model of one building: the stored one while it is as new as the
 * server's, otherwise the server's zip, kept in the model cache and unpacked into the building's
 * model directory with its date in generation.txt. The handler gets the model directory.
 */
public final class ZaltarenModelTask {
    /**
     * Holds only the error kind; run sends the enum constant's name as the failure message.
     */
    public interface ModelOfBuildingTaskCallback {
        enum ErrorType {
            /** The building has no calibration model. */
            NOT_CALIBRATED
        }
    }

    /**
     * Supplies the model id, its update date and the building id used in error text.
     */
    private final BuildingKey buildingKey;
    private final ModelStorage storage;

    ZaltarenModelTask(BuildingKey buildingKey, ModelStorage storage) {
        this.buildingKey = buildingKey;
        this.storage = storage;
    }

    void run(BuildingRequest request, Handler<Object> handler) {
        // A building without a model id fails at once, with no disk or network access.
        if (buildingKey.calibrationModelId == null) {
            handler.onFailure(ErrorFactory.create(ErrorFactory.GENERIC,
                    ModelOfBuildingTaskCallback.ErrorType.NOT_CALIBRATED.name()));
            return;
        }
        // The update date in milliseconds, or 0 without one; a stored date of 1000 against a
        // server date of 1000 reuses the cache, while a server date of 2000 triggers a download.
        long generation = buildingKey.calibrationModelUpdatedAt == null ? 0 : buildingKey.calibrationModelUpdatedAt.getTime();
        if (storage.modelDir.exists() && storage.readGenerationDate() >= generation) {
            handler.onSuccess(storage.modelDir);
            return;
        }
        ServiceLocator.serviceClient.downloadModel(buildingKey.calibrationModelId, request, new Handler<byte[]>() {
            @Override
            public void onSuccess(byte[] model) {
                // An IOException from install becomes a failure, so the handler never gets a
                // directory that was not fully unpacked.
                try {
                    install(model, generation);
                    handler.onSuccess(storage.modelDir);
                } catch (IOException e) {
                    handler.onFailure(ErrorFactory.create(e));
                }
            }

            @Override
            public void onFailure(Error error) {
                // A download error reaches the handler unchanged.
                handler.onFailure(error);
            }
        });
    }

    private void install(byte[] model, long generation) throws IOException {
        // The zip is stored before anything is removed, so a failed store throws and leaves the
        // existing model directory alone.
        if (!storage.writeModelZip(model)) {
            throw new IOException("The model of building " + buildingKey.id + " could not be stored");
        }
        storage.removeModel(false);
        // Recreated after removeModel, so the directory exists even for a zip with no entries.
        storage.modelDir.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(model))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File file = new File(storage.modelDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent directories are made for every file, because an entry can come before its
                // directory entry or have none.
                file.getParentFile().mkdirs();
                try (OutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies each entry in 8192-byte chunks; read returns -1 at the end of the
                    // entry, which ends the loop.
                    for (int read = zip.read(buffer); read > 0; read = zip.read(buffer)) {
                        output.write(buffer, 0, read);
                    }
                }
            }
        }
        // Written only after every entry is unpacked, so an IOException earlier skips it; a date
        // of 2000 is stored as the UTF-8 text "2000".
        try (OutputStream output = new FileOutputStream(new File(storage.modelDir, "generation.txt"))) {
            output.write(String.valueOf(generation).getBytes(StandardCharsets.UTF_8));
        }
    }
}
