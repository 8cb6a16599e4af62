package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.URL;

import java.util.Date;

/**
 * Which calibrated positioning model a building uses, and where to download it.
 */
public final class BuildingKey {
    public final String id;
    public final URL serverUrl;
    public final String calibrationModelId;
    public final Date calibrationModelUpdatedAt;
    public final URL calibrationModelUrl;
    /** The model's file name in the cache: one file per building and model. */
    public final String fileName;

    public BuildingKey(Builder builder) {
        this.id = builder.id;
        this.serverUrl = builder.serverUrl;
        this.calibrationModelId = builder.calibrationModelId;
        this.calibrationModelUpdatedAt = builder.calibrationModelUpdatedAt;
        this.calibrationModelUrl = builder.calibrationModelUrl;
        this.fileName = builder.id + "_" + builder.calibrationModelId;
    }

    public String getBuildingId() {
        return id;
    }

    public static final class Builder {
        public String id;
        public URL serverUrl;
        public String calibrationModelId;
        public Date calibrationModelUpdatedAt;
        public URL calibrationModelUrl;
    }
}
