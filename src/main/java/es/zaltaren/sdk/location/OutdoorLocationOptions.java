package es.zaltaren.sdk.location;

/**
 * How the SDK positions outdoors and decides which building the user is in.
 */
public class OutdoorLocationOptions {

    /**
     * How the building the user enters is detected: by GPS proximity, or by matching BLE and/or
     * Wi-Fi scans against the buildings' calibrated access points.
     */
    public enum BuildingDetector {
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
}
