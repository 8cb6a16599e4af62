/*
 * Holds outdoor positioning and building-detection settings as an immutable value built by
 * OutdoorLocationOptions.Builder. The builder's setters box and store their arguments; build()
 * hands the builder to the private constructor, which copies each field into a final field, so
 * later builder changes do not reach the built options. The Builder(OutdoorLocationOptions)
 * constructor goes the other way, seeding a builder from existing options so a variant can be made
 * without touching the original. Unset fields stay null and are returned as null by the getters.
 */
package es.zaltaren.sdk.location;

/**
 * How the SDK positions outdoors and decides which building the user is in. A value left unset
 * (null) takes the SDK's remote or default configuration.
 */
public class OutdoorLocationOptions {

    /**
     * How the building the user enters is detected: by GPS proximity, or by matching BLE and/or
     * Wi-Fi scans against the buildings' calibrated access points.
     */
    public enum BuildingDetector {
        /**
         * Each constant records which scans it needs: GPS_PROXIMITY uses neither BLE nor Wi-Fi,
         * BLE and WIFI one each, BLE_AND_WIFI both; useBle() and useWifi() read these flags.
         */
        GPS_PROXIMITY(false, false),
        BLE(true, false),
        WIFI(false, true),
        BLE_AND_WIFI(true, true);

        private final boolean useBle;
        private final boolean useWifi;

        BuildingDetector(boolean useBle, boolean useWifi) {
            this.useBle = useBle;
            this.useWifi = useWifi;
        }

        public boolean useBle() {
            return useBle;
        }

        public boolean useWifi() {
            return useWifi;
        }
    }

    /**
     * All fields are final and hold enum or wrapper values, so an instance cannot change after
     * construction; null in any of them means the builder never set it.
     */
    private final BuildingDetector buildingDetector;
    private final Boolean scansBasedDetectorAlwaysOn;
    private final Boolean useGeofencesInBuildingSelector;
    private final Integer computeInterval;
    private final Integer updateInterval;
    private final Integer minimumOutdoorLocationAccuracy;
    private final Boolean enableOutdoorPositions;
    private final Float averageSnrThreshold;
    private final Boolean centerPositionInBuildingDuringTransition;
    private final Boolean enableOpenSkyDetector;

    private OutdoorLocationOptions(Builder builder) {
        buildingDetector = builder.buildingDetector;
        scansBasedDetectorAlwaysOn = builder.scansBasedDetectorAlwaysOn;
        useGeofencesInBuildingSelector = builder.useGeofencesInBuildingSelector;
        computeInterval = builder.computeInterval;
        updateInterval = builder.updateInterval;
        minimumOutdoorLocationAccuracy = builder.minimumOutdoorLocationAccuracy;
        enableOutdoorPositions = builder.enableOutdoorPositions;
        averageSnrThreshold = builder.averageSnrThreshold;
        centerPositionInBuildingDuringTransition = builder.centerPositionInBuildingDuringTransition;
        enableOpenSkyDetector = builder.enableOpenSkyDetector;
    }

    public BuildingDetector getBuildingDetector() {
        return buildingDetector;
    }

    /**
     * Like every wrapper getter here, returns null when unset, so unboxing the result directly can
     * throw NullPointerException.
     */
    public Boolean isScansBasedDetectorAlwaysOn() {
        return scansBasedDetectorAlwaysOn;
    }

    public Boolean useGeofencesInBuildingSelector() {
        return useGeofencesInBuildingSelector;
    }

    /** In milliseconds. */
    public Integer getComputeInterval() {
        return computeInterval;
    }

    /** In milliseconds. */
    public Integer getUpdateInterval() {
        return updateInterval;
    }

    /** In metres. */
    public Integer getMinimumOutdoorLocationAccuracy() {
        return minimumOutdoorLocationAccuracy;
    }

    public Boolean isOutdoorPositionsEnabled() {
        return enableOutdoorPositions;
    }

    public Float getAverageSnrThreshold() {
        return averageSnrThreshold;
    }

    public Boolean centerPositionInBuildingDuringTransition() {
        return centerPositionInBuildingDuringTransition;
    }

    /** Whether the average SNR threshold here replaces the server's. */
    public boolean overrideSnrServervalue() {
        // Derived from averageSnrThreshold alone: any set value, including 0f, makes this true;
        // only an unset threshold gives false.
        return averageSnrThreshold != null;
    }

    public Boolean enableOpenSkyDetector() {
        return enableOpenSkyDetector;
    }

    /**
     * Collects options for chained setting; the boolean, int and float setters box their argument,
     * so a field set through them cannot be put back to null on this builder, while
     * buildingDetector alone accepts null.
     */
    public static class Builder {
        private BuildingDetector buildingDetector;
        private Boolean scansBasedDetectorAlwaysOn;
        private Boolean useGeofencesInBuildingSelector;
        private Integer computeInterval;
        private Integer updateInterval;
        private Integer minimumOutdoorLocationAccuracy;
        private Boolean enableOutdoorPositions;
        private Float averageSnrThreshold;
        private Boolean centerPositionInBuildingDuringTransition;
        private Boolean enableOpenSkyDetector;

        public Builder() {
        }

        /** Starts from options' values; null options start empty. */
        public Builder(OutdoorLocationOptions options) {
            // The null check lets callers pass options that may be absent, such as
            // LocationRequest.getOutdoorLocationOptions(), which returns null when unset; the
            // builder then starts with all fields null.
            if (options != null) {
                buildingDetector = options.buildingDetector;
                scansBasedDetectorAlwaysOn = options.scansBasedDetectorAlwaysOn;
                useGeofencesInBuildingSelector = options.useGeofencesInBuildingSelector;
                computeInterval = options.computeInterval;
                updateInterval = options.updateInterval;
                minimumOutdoorLocationAccuracy = options.minimumOutdoorLocationAccuracy;
                enableOutdoorPositions = options.enableOutdoorPositions;
                averageSnrThreshold = options.averageSnrThreshold;
                centerPositionInBuildingDuringTransition = options.centerPositionInBuildingDuringTransition;
                enableOpenSkyDetector = options.enableOpenSkyDetector;
            }
        }

        public Builder buildingDetector(BuildingDetector buildingDetector) {
            this.buildingDetector = buildingDetector;
            return this;
        }

        public Builder scansBasedDetectorAlwaysOn(boolean alwaysOn) {
            this.scansBasedDetectorAlwaysOn = alwaysOn;
            return this;
        }

        public Builder useGeofencesInBuildingSelector(boolean use) {
            this.useGeofencesInBuildingSelector = use;
            return this;
        }

        /**
         * Milliseconds, as the parameter name says; the value is stored without a range check.
         */
        public Builder computeInterval(int millis) {
            this.computeInterval = millis;
            return this;
        }

        public Builder updateInterval(int millis) {
            this.updateInterval = millis;
            return this;
        }

        public Builder minimumOutdoorLocationAccuracy(int metres) {
            this.minimumOutdoorLocationAccuracy = metres;
            return this;
        }

        public Builder enableOutdoorPositions(boolean enable) {
            this.enableOutdoorPositions = enable;
            return this;
        }

        /**
         * Setting any threshold here makes overrideSnrServervalue() return true on the built
         * options.
         */
        public Builder averageSnrThreshold(float threshold) {
            this.averageSnrThreshold = threshold;
            return this;
        }

        public Builder centerPositionInBuildingDuringTransition(boolean center) {
            this.centerPositionInBuildingDuringTransition = center;
            return this;
        }

        public Builder enableOpenSkyDetector(boolean enable) {
            this.enableOpenSkyDetector = enable;
            return this;
        }

        public OutdoorLocationOptions build() {
            // Each call creates separate options with copied fields, so the builder can be changed
            // and reused afterwards.
            return new OutdoorLocationOptions(this);
        }
    }
}
