/*
 * Holds the settings of a location-update request as a snapshot of a Builder. Callers set options
 * on LocationRequest.Builder, whose setters store boxed values and return the builder for
 * chaining. build() passes the builder to the private constructor, which copies each field into a
 * fresh private Builder that the request's getters read, so later builder changes do not reach the
 * request. References to objects such as the notification or the options are shared, not cloned.
 * Fields never set stay null, and the request hands them on as null rather than filling in
 * defaults.
 */
package es.zaltaren.sdk.location;

import android.app.Notification;

import es.zaltaren.sdk.model.location.BeaconFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a request for location updates asks of the SDK. A value left unset (null) takes the SDK's
 * remote or default configuration.
 */
public class LocationRequest {
    /**
     * Fallbacks a caller can apply; getMotionMode and getRealtimeUpdateInterval do not substitute
     * them and return null when the builder left them unset.
     */
    public static final MotionMode DEFAULT_MOTION_MODE = MotionMode.WALK;
    public static final RealtimeUpdateInterval DEFAULT_REALTIME_UPDATE_INTERVAL = RealtimeUpdateInterval.NORMAL;

    /** How the user moves, which tunes the positioning. */
    public enum MotionMode {
        WALK,
        DRIVE,
        RADIOMAX,
        VEHICLE_VISUAL_ODOMETRY
    }

    /** Where indoor positions are computed. */
    public enum IndoorProvider {
        INPHONE
    }

    /**
     * How often the user's position is sent to the dashboard for the realtime view.
     */
    public enum RealtimeUpdateInterval {
        /**
         * Each constant carries its period in milliseconds, read through getInterval: REALTIME
         * sends every 1,000 ms (once a second), HISTORIC every 60,000 ms (once a minute).
         */
        REALTIME(1_000),
        FAST(5_000),
        NORMAL(10_000),
        SLOW(30_000),
        HISTORIC(60_000);

        private final int interval;

        RealtimeUpdateInterval(int interval) {
            this.interval = interval;
        }

        /** In milliseconds. */
        public int getInterval() {
            return interval;
        }
    }

    /**
     * A private copy of the builder, made at construction, that every getter reads; it is never
     * handed out, so the request's values stay as they were at build time.
     */
    private final Builder values;

    private LocationRequest(Builder builder) {
        // Copying rather than keeping builder means that builder.useWifi(true).build() followed by
        // builder.useWifi(false) leaves the first request reporting true.
        this.values = new Builder(builder);
    }

    /**
     * Returns null when the builder never set it, and unboxing such a result into a boolean throws
     * NullPointerException, so callers should test for null first; the same holds for every
     * Boolean, Integer and Float getter here.
     */
    public Boolean useWifi() {
        return values.useWifi;
    }

    public Boolean useBle() {
        return values.useBle;
    }

    public Boolean useGps() {
        return values.useGps;
    }

    public Boolean useBarometer() {
        return values.useBarometer;
    }

    public String getBuildingIdentifier() {
        return values.buildingIdentifier;
    }

    public Boolean useGyro() {
        return values.useGyro;
    }

    public Boolean useCompass() {
        return values.useCompass;
    }

    public Boolean isIgnoreWifiThrottling() {
        return values.ignoreWifiThrottling;
    }

    public Boolean autoEnableBleDuringPositioning() {
        return values.autoEnableBleDuringPositioning;
    }

    public Boolean useDeadReckoning() {
        return values.useDeadReckoning;
    }

    public MotionMode getMotionMode() {
        return values.motionMode;
    }

    public IndoorProvider getIndoorProvider() {
        return values.indoorProvider;
    }

    public Boolean useForegroundService() {
        return values.useForegroundService;
    }

    public Boolean useLocationsCache() {
        return values.useLocationsCache;
    }

    public Boolean useBatterySaver() {
        return values.useBatterySaver;
    }

    public RealtimeUpdateInterval getRealtimeUpdateInterval() {
        return values.realtimeUpdateInterval;
    }

    public Float getSmallestDisplacement() {
        return values.smallestDisplacement;
    }

    /** In milliseconds. */
    public Integer getInterval() {
        return values.interval;
    }

    public Boolean isPreloadInfo() {
        return values.preloadInfo;
    }

    public Boolean avoidDoze() {
        return values.avoidDoze;
    }

    /**
     * Never null: the list exists from builder construction and is empty when no filters were
     * added. The view cannot be modified, and it wraps the request's own copy, so filters added to
     * the builder after build() do not appear.
     */
    public List<BeaconFilter> getBeaconFilters() {
        return Collections.unmodifiableList(values.beaconFilters);
    }

    /**
     * Returns the same Notification object given to the builder; it is not copied, so changes made
     * to that object show through here.
     */
    public Notification getForegroundServiceNotification() {
        return values.foregroundServiceNotification;
    }

    public ForegroundServiceNotificationOptions getForegroundServiceNotificationOptions() {
        return values.foregroundServiceNotificationOptions;
    }

    public OutdoorLocationOptions getOutdoorLocationOptions() {
        return values.outdoorLocationOptions;
    }

    public RouteAdjustment getRouteAdjustment() {
        return values.routeAdjustment;
    }

    /**
     * Collects settings for a LocationRequest; each setter stores its argument and returns this
     * for chaining. One builder may build several requests, each a separate snapshot of its state
     * at that call.
     */
    public static class Builder {
        /**
         * Wrapper types keep "not set" (null) apart from an explicit false or zero; the boolean,
         * float and int setters box their argument, so once a field is set through them it cannot
         * go back to null on this builder.
         */
        private Boolean useWifi;
        private Boolean useBle;
        private Boolean useGps;
        private Boolean useBarometer;
        private String buildingIdentifier;
        private Boolean useGyro;
        private Boolean useCompass;
        private Boolean ignoreWifiThrottling;
        private Boolean autoEnableBleDuringPositioning;
        private Boolean useDeadReckoning;
        private MotionMode motionMode;
        private IndoorProvider indoorProvider;
        private Boolean useForegroundService;
        private Boolean useLocationsCache;
        private Boolean useBatterySaver;
        private RealtimeUpdateInterval realtimeUpdateInterval;
        private Float smallestDisplacement;
        private Integer interval;
        private Boolean preloadInfo;
        private Boolean avoidDoze;
        /**
         * Final and created here, so it is never null; only addBeaconFilters adds to it and
         * nothing removes from it.
         */
        private final List<BeaconFilter> beaconFilters = new ArrayList<>();
        private Notification foregroundServiceNotification;
        private ForegroundServiceNotificationOptions foregroundServiceNotificationOptions;
        private OutdoorLocationOptions outdoorLocationOptions;
        private RouteAdjustment routeAdjustment;

        public Builder() {
        }

        /** A copy of other, so a request does not change with the builder it came from. */
        private Builder(Builder other) {
            this.useWifi = other.useWifi;
            this.useBle = other.useBle;
            this.useGps = other.useGps;
            this.useBarometer = other.useBarometer;
            this.buildingIdentifier = other.buildingIdentifier;
            this.useGyro = other.useGyro;
            this.useCompass = other.useCompass;
            this.ignoreWifiThrottling = other.ignoreWifiThrottling;
            this.autoEnableBleDuringPositioning = other.autoEnableBleDuringPositioning;
            this.useDeadReckoning = other.useDeadReckoning;
            this.motionMode = other.motionMode;
            this.indoorProvider = other.indoorProvider;
            this.useForegroundService = other.useForegroundService;
            this.useLocationsCache = other.useLocationsCache;
            this.useBatterySaver = other.useBatterySaver;
            this.realtimeUpdateInterval = other.realtimeUpdateInterval;
            this.smallestDisplacement = other.smallestDisplacement;
            this.interval = other.interval;
            this.preloadInfo = other.preloadInfo;
            this.avoidDoze = other.avoidDoze;
            this.foregroundServiceNotification = other.foregroundServiceNotification;
            this.foregroundServiceNotificationOptions = other.foregroundServiceNotificationOptions;
            this.outdoorLocationOptions = other.outdoorLocationOptions;
            this.routeAdjustment = other.routeAdjustment;
            // The entries are added to this builder's own list, so later additions to other do not
            // reach the copy; the BeaconFilter objects themselves are shared.
            this.beaconFilters.addAll(other.beaconFilters);
        }

        public Builder useWifi(boolean useWifi) {
            this.useWifi = useWifi;
            return this;
        }

        public Builder useBle(boolean useBle) {
            this.useBle = useBle;
            return this;
        }

        public Builder useGps(boolean useGps) {
            this.useGps = useGps;
            return this;
        }

        public Builder useBarometer(boolean useBarometer) {
            this.useBarometer = useBarometer;
            return this;
        }

        public Builder buildingIdentifier(String buildingIdentifier) {
            this.buildingIdentifier = buildingIdentifier;
            return this;
        }

        public Builder useGyro(boolean useGyro) {
            this.useGyro = useGyro;
            return this;
        }

        public Builder useCompass(boolean useCompass) {
            this.useCompass = useCompass;
            return this;
        }

        public Builder ignoreWifiThrottling(boolean ignoreWifiThrottling) {
            this.ignoreWifiThrottling = ignoreWifiThrottling;
            return this;
        }

        public Builder autoEnableBleDuringPositioning(boolean autoEnable) {
            this.autoEnableBleDuringPositioning = autoEnable;
            return this;
        }

        public Builder useDeadReckoning(boolean useDeadReckoning) {
            this.useDeadReckoning = useDeadReckoning;
            return this;
        }

        /**
         * Unlike the boolean setters, this takes an object, so passing null returns the field to
         * unset; the same goes for the other enum, String and options setters.
         */
        public Builder motionMode(MotionMode motionMode) {
            this.motionMode = motionMode;
            return this;
        }

        public Builder indoorProvider(IndoorProvider indoorProvider) {
            this.indoorProvider = indoorProvider;
            return this;
        }

        public Builder useForegroundService(boolean useForegroundService) {
            this.useForegroundService = useForegroundService;
            return this;
        }

        public Builder useLocationsCache(boolean useLocationsCache) {
            this.useLocationsCache = useLocationsCache;
            return this;
        }

        public Builder useBatterySaver(boolean useBatterySaver) {
            this.useBatterySaver = useBatterySaver;
            return this;
        }

        public Builder realtimeUpdateInterval(RealtimeUpdateInterval realtimeUpdateInterval) {
            this.realtimeUpdateInterval = realtimeUpdateInterval;
            return this;
        }

        /**
         * Distance in metres, as the parameter name says; the value is stored as given, with no
         * range check.
         */
        public Builder smallestDisplacement(float metres) {
            this.smallestDisplacement = metres;
            return this;
        }

        public Builder interval(int millis) {
            this.interval = millis;
            return this;
        }

        public Builder preloadInfo(boolean preloadInfo) {
            this.preloadInfo = preloadInfo;
            return this;
        }

        public Builder avoidDoze(boolean avoidDoze) {
            this.avoidDoze = avoidDoze;
            return this;
        }

        /**
         * Appends to the filters already added, keeping duplicates; a null list makes addAll throw
         * NullPointerException.
         */
        public Builder addBeaconFilters(List<BeaconFilter> filters) {
            this.beaconFilters.addAll(filters);
            return this;
        }

        public Builder foregroundServiceNotification(Notification notification) {
            this.foregroundServiceNotification = notification;
            return this;
        }

        public Builder foregroundServiceNotificationOptions(ForegroundServiceNotificationOptions options) {
            this.foregroundServiceNotificationOptions = options;
            return this;
        }

        public Builder outdoorLocationOptions(OutdoorLocationOptions options) {
            this.outdoorLocationOptions = options;
            return this;
        }

        public Builder routeAdjustment(RouteAdjustment routeAdjustment) {
            this.routeAdjustment = routeAdjustment;
            return this;
        }

        public LocationRequest build() {
            // Each call yields a new request holding its own copy, so the builder can keep being
            // changed or reused afterwards.
            return new LocationRequest(this);
        }
    }
}
