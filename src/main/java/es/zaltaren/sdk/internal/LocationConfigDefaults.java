/*
 * Builds the final LocationRequest in three layers: hard-coded defaults, then a remote list of
 * name/value pairs, then any setting given on a local request. Each build method copies one
 * default map, lays the remote pairs over it, and turns every entry into a builder call by parsing
 * its string form. applyLocalConfig then takes the three builders made from the same remote list,
 * copies each non-null local setting onto them, and attaches the built outdoor options and route
 * adjustment to the request. The static default maps are the only shared state; the methods copy
 * them and never write to them. Progress is logged under the "remote_config" tag.
 */
package es.zaltaren.sdk.internal;

import android.app.Notification;

import es.zaltaren.sdk.location.ForegroundServiceNotificationOptions;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.location.OutdoorLocationOptions;
import es.zaltaren.sdk.location.RouteAdjustment;
import es.zaltaren.sdk.model.location.BeaconFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class LocationConfigDefaults {

    /**
     * Callback that receives a LocationRequest through its single method.
     */
    public interface LocationRequestCallback {
        void onLocationRequest(LocationRequest locationRequest);
    }

    /**
     * Baseline for every location setting the mapper reads, keyed by the exact names a remote
     * entry must use to override it. The values are of mixed types because each is read back
     * through String.valueOf and parsed. So a default must print in a form its parser accepts:
     * "true"/"false" for booleans, digits for position_interval, and a constant name for the two
     * enum entries. "filter_beacon_uuids" has no default here, so beacon filters come only from
     * the remote list.
     */
    public static final HashMap<String, ? extends Object> defaultLocationConfig = MapsKt.hashMapOf(
            new Pair<>("use_wifi", Boolean.TRUE),
            new Pair<>("use_ble", Boolean.TRUE),
            new Pair<>("use_gps", Boolean.FALSE),
            new Pair<>("use_barometer", Boolean.FALSE),
            new Pair<>("building_id", "-1"),
            new Pair<>("use_gyro", Boolean.TRUE),
            new Pair<>("use_compass", Boolean.TRUE),
            new Pair<>("ignore_wifi_throttling", Boolean.FALSE),
            new Pair<>("auto_enable_ble_during_positioning", Boolean.TRUE),
            new Pair<>("use_dead_reckoning", Boolean.FALSE),
            new Pair<>("motion_mode", LocationRequest.DEFAULT_MOTION_MODE),
            new Pair<>("use_foreground_service", Boolean.TRUE),
            new Pair<>("use_locations_cache", Boolean.FALSE),
            new Pair<>("use_battery_saver", Boolean.FALSE),
            new Pair<>("realtime_update_interval", LocationRequest.DEFAULT_REALTIME_UPDATE_INTERVAL),
            new Pair<>("smallest_displacement", 0.f),
            new Pair<>("position_interval", 1000),
            new Pair<>("preload_info", Boolean.FALSE),
            new Pair<>("avoid_doze", Boolean.FALSE)
    );

    /**
     * Defaults for the route adjustment group. The two thresholds are stored as the Integer 0, and
     * Float.parseFloat reads "0" as 0.0 when the builder is made.
     */
    public static final HashMap<String, ? extends Object> defaultRouteAdjustmentConfig =
            MapsKt.hashMapOf(
                    new Pair<>("use_route_adjustment", Boolean.FALSE),
                    new Pair<>("route_adjustment_distance_threshold", 0),
                    new Pair<>("route_adjustment_angle_difference_threshold", 0)
            );

    /**
     * Defaults for the outdoor location group. The detector entry is an enum constant whose string
     * form is fed back to BuildingDetector.valueOf. A remote value for "building_detector_android"
     * must therefore spell a constant name exactly.
     */
    public static final HashMap<String, ? extends Object> defaultOutdoorLocationConfig =
            MapsKt.hashMapOf(
                    new Pair<>("building_detector_android", OutdoorLocationOptions.BuildingDetector.GPS_PROXIMITY),
                    new Pair<>("scan_based_detector_always_on", Boolean.FALSE),
                    new Pair<>("use_geofences_in_building_selector", Boolean.FALSE),
                    new Pair<>("compute_interval", 0),
                    new Pair<>("update_interval", 0),
                    new Pair<>("minimum_outdoor_location_accuracy", 0),
                    new Pair<>("enable_outdoor_positions", Boolean.TRUE),
                    new Pair<>("average_snr_threshold", 28.0f),
                    new Pair<>("center_position_in_building_during_transition", Boolean.FALSE),
                    new Pair<>("enable_open_sky_detector", Boolean.FALSE)
            );

    /**
     * Shared mapper instance. It holds no fields, so one instance serves every caller.
     */
    public static final RemoteConfigMapper remoteConfigMapper = new RemoteConfigMapper();

    /**
     * Stateless converter from remote configuration values to the three builders, plus the merge
     * step that applies local overrides. Callers are expected to run the three build methods on
     * the same remote list and pass their results to applyLocalConfig.
     */
    public static final class RemoteConfigMapper {

        /**
         * Produces a location request builder from the location defaults overridden by the remote
         * values. Entries whose names match no key are added to the working map but never read, so
         * the whole remote list can be passed to each of the three build methods. The beacon
         * filters are always added, even when none are configured. Parsing follows each value's
         * string form: a boolean setting becomes true only for "true" in any letter case. A
         * malformed number or enum name makes parseInt, parseFloat or valueOf throw, and the
         * exception leaves this method.
         */
        public final LocationRequest.Builder buildLocationRequestBuilder(List<RemoteConfigurationValue> remoteConfigurationWithValues) {
            Logger.log("Remote config - Start", "remote_config");

            // Works on a copy so that remote values never leak into the static defaults and change
            // the result of later calls.
            HashMap<String, Object> locationConfig = new HashMap<>(defaultLocationConfig);

            // Later entries replace earlier ones, so if a name appears twice the last value wins.
            // A null value is stored as null and reads back as "null". That makes a boolean false
            // and makes a numeric or enum parse throw.
            for (RemoteConfigurationValue riv : remoteConfigurationWithValues) {
                locationConfig.put(riv.name, riv.value);

                Logger.log("Remote config - " + riv.name + ": " + riv.value, "remote_config");
            }

            // Every setting is read from the merged map in the same way. For example, a remote
            // "use_gps" of "TRUE" overrides the default FALSE and gives useGps(true), and a remote
            // "position_interval" of 500 gives interval(500).
            LocationRequest.Builder requestBuilder = new LocationRequest.Builder()
                    .useWifi(Boolean.parseBoolean(String.valueOf(locationConfig.get("use_wifi"))))
                    .useBle(Boolean.parseBoolean(String.valueOf(locationConfig.get("use_ble"))))
                    .useGps(Boolean.parseBoolean(String.valueOf(locationConfig.get("use_gps"))))
                    .useBarometer(Boolean.parseBoolean(String.valueOf(locationConfig.get("use_barometer"))))
                    .buildingIdentifier(String.valueOf(locationConfig.get("building_id")))
                    .useGyro(Boolean.parseBoolean(String.valueOf(locationConfig.get("use_gyro"))))
                    .useCompass(Boolean.parseBoolean(String.valueOf(locationConfig.get("use_compass"))))
                    .ignoreWifiThrottling(Boolean.parseBoolean(String.valueOf(locationConfig.get("ignore_wifi_throttling"))))
                    .autoEnableBleDuringPositioning(Boolean.parseBoolean(String.valueOf(locationConfig.get("auto_enable_ble_during_positioning"))))
                    .useDeadReckoning(Boolean.parseBoolean(String.valueOf(locationConfig.get("use_dead_reckoning"))))
                    .motionMode(LocationRequest.MotionMode.valueOf(String.valueOf(locationConfig.get("motion_mode"))))
                    .useForegroundService(Boolean.parseBoolean(String.valueOf(locationConfig.get("use_foreground_service"))))
                    .useLocationsCache(Boolean.parseBoolean(String.valueOf(locationConfig.get("use_locations_cache"))))
                    .useBatterySaver(Boolean.parseBoolean(String.valueOf(locationConfig.get("use_battery_saver"))))
                    .realtimeUpdateInterval(LocationRequest.RealtimeUpdateInterval.valueOf(String.valueOf(locationConfig.get("realtime_update_interval"))))
                    .smallestDisplacement(Float.parseFloat(String.valueOf(locationConfig.get("smallest_displacement"))))
                    .interval(Integer.parseInt(String.valueOf(locationConfig.get("position_interval"))))
                    .preloadInfo(Boolean.parseBoolean(String.valueOf(locationConfig.get("preload_info"))))
                    .avoidDoze(Boolean.parseBoolean(String.valueOf(locationConfig.get("avoid_doze"))));

            // Any object stored under this key is accepted through its toString, so both a string
            // and a list-like value end up as one text to split.
            String filterBeaconUuidsValue = null;
            Object filterBeaconUuidsObject = locationConfig.get("filter_beacon_uuids");
            if (filterBeaconUuidsObject != null) {
                filterBeaconUuidsValue = filterBeaconUuidsObject.toString();
            }
            // Stays null when no remote value exists under "filter_beacon_uuids". In that case an
            // empty list is passed to the builder further down.
            List<BeaconFilter> filters = null;
            // The text is split on every comma with no limit and no trimming. For example, "A,B"
            // gives two filters with uuids "A" and "B", while "A, B" keeps the leading space in "
            // B".
            if (filterBeaconUuidsValue != null) {
                //filterBeaconUuidsValue is comma separated List<String>
                Iterable<String> filterBeaconUuidsList = StringsKt.split(filterBeaconUuidsValue, new String[]{","}, false, 0);
                if (filterBeaconUuidsList != null) {
                    // The list is only pre-sized here: the collection's size is used when the
                    // split result is a Collection, otherwise 10.
                    filters = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(filterBeaconUuidsList, 10));
                    for(String uuid: filterBeaconUuidsList) {
                        // Each piece becomes its own filter that holds only a uuid, in the order
                        // it appeared in the text.
                        filters.add(new BeaconFilter.Builder().uuid(uuid).build());
                    }
                }
            }
            // Never passes null to the builder, so the call runs the same way whether or not
            // filters were configured.
            requestBuilder = requestBuilder.addBeaconFilters(filters != null ? filters : new ArrayList<>());

            return requestBuilder;
        }

        /**
         * Same default-then-remote merge as the location builder, but over the route adjustment
         * keys. Both thresholds go through Float.parseFloat, so remote values may be whole numbers
         * or decimals, for example "2" or "2.5". Text that is not numeric makes parseFloat throw.
         */
        public final RouteAdjustment.Builder buildRouteAdjustmentBuilder(List<RemoteConfigurationValue> remoteConfigurationWithValues) {
            // Copied for the same reason as the location map: the static defaults must stay
            // unchanged between calls.
            HashMap<String, Object> routeAdjustmentConfig = new HashMap<>(defaultRouteAdjustmentConfig);

            for (RemoteConfigurationValue riv : remoteConfigurationWithValues) {
                routeAdjustmentConfig.put(riv.name, riv.value);
            }

            Logger.log("Remote config - End", "remote_config");

            // A remote "use_route_adjustment" of "yes" gives false, because only "true" in any
            // letter case parses as true.
            RouteAdjustment.Builder routeAdjustmentBuilder = new RouteAdjustment.Builder()
                    .useRouteAdjustment(Boolean.parseBoolean(String.valueOf(routeAdjustmentConfig.get("use_route_adjustment"))))
                    .distanceThreshold(Float.parseFloat(String.valueOf(routeAdjustmentConfig.get("route_adjustment_distance_threshold"))))
                    .angleDifferenceThreshold(Float.parseFloat(String.valueOf(routeAdjustmentConfig.get("route_adjustment_angle_difference_threshold"))));

            return routeAdjustmentBuilder;
        }

        /**
         * Merges the outdoor defaults with the remote values and maps them onto an outdoor options
         * builder. The three interval and accuracy entries use Integer.parseInt, so a remote
         * decimal such as "1.5" throws here. averageSnrThreshold uses parseFloat and accepts both
         * "28" and "28.0".
         */
        public final OutdoorLocationOptions.Builder buildOutdoorLocationOptionsBuilder(List<RemoteConfigurationValue> remoteConfigurationWithValues) {

            // A working copy, so the shared outdoor defaults remain the baseline for every later
            // call.
            HashMap<String, Object> outdoorLocationConfig = new HashMap<>(defaultOutdoorLocationConfig);

            for (RemoteConfigurationValue riv : remoteConfigurationWithValues) {
                outdoorLocationConfig.put(riv.name, riv.value);
            }

            Logger.log("Remote config - End", "remote_config");

            // The detector is looked up by constant name. A remote value that names no
            // BuildingDetector constant makes valueOf throw IllegalArgumentException.
            OutdoorLocationOptions.Builder outdoorLocationOptionsBuilder = new OutdoorLocationOptions.Builder()
                    .buildingDetector(OutdoorLocationOptions.BuildingDetector.valueOf(String.valueOf(outdoorLocationConfig.get("building_detector_android"))))
                    .scansBasedDetectorAlwaysOn(Boolean.parseBoolean(String.valueOf(outdoorLocationConfig.get("scan_based_detector_always_on"))))
                    .useGeofencesInBuildingSelector(Boolean.parseBoolean(String.valueOf(outdoorLocationConfig.get("use_geofences_in_building_selector"))))
                    .computeInterval(Integer.parseInt(String.valueOf(outdoorLocationConfig.get("compute_interval"))))
                    .updateInterval(Integer.parseInt(String.valueOf(outdoorLocationConfig.get("update_interval"))))
                    .minimumOutdoorLocationAccuracy(Integer.parseInt(String.valueOf(outdoorLocationConfig.get("minimum_outdoor_location_accuracy"))))
                    .enableOutdoorPositions(Boolean.parseBoolean(String.valueOf(outdoorLocationConfig.get("enable_outdoor_positions"))))
                    .averageSnrThreshold(Float.parseFloat(String.valueOf(outdoorLocationConfig.get("average_snr_threshold"))))
                    .centerPositionInBuildingDuringTransition(Boolean.parseBoolean(String.valueOf(outdoorLocationConfig.get("center_position_in_building_during_transition"))))
                    .enableOpenSkyDetector(Boolean.parseBoolean(String.valueOf(outdoorLocationConfig.get("enable_open_sky_detector"))));

            return outdoorLocationOptionsBuilder;
        }

        /**
         * Overrides the values of the remote configuration builders with every value set in the local location request and builds the final request.
         * @param remoteLocationRequestBuilder The remote location request builder.
         * @param remoteOutdoorLocationOptionsBuilder The remote outdoor location options builder.
         * @param remoteRouteAdjustmentBuilder The remote route adjustment builder.
         * @param localLocationRequest The local location request.
         * @return The final location request.
         */
        public final LocationRequest applyLocalConfig(LocationRequest.Builder remoteLocationRequestBuilder, OutdoorLocationOptions.Builder remoteOutdoorLocationOptionsBuilder, RouteAdjustment.Builder remoteRouteAdjustmentBuilder, LocationRequest localLocationRequest) {
            // The outdoor options and route adjustment are read through copies built from the
            // local request's nested objects. The checks below then use these copies rather than
            // the nested objects themselves.
            OutdoorLocationOptions localOutdoorLocationOptions = new OutdoorLocationOptions.Builder(localLocationRequest.getOutdoorLocationOptions()).build();
            RouteAdjustment localRouteAdjustment = new RouteAdjustment.Builder(localLocationRequest.getRouteAdjustment()).build();

            Logger.log("Local config changes", "remote_config");

            // Every local setting follows the same rule: null means unset and leaves the remote or
            // default value in place, while any non-null value replaces it, including false or
            // zero. For example, a local useWifi of false turns Wi-Fi off even though the default
            // is true.
            if(localLocationRequest.useWifi() != null) {
                remoteLocationRequestBuilder.useWifi(localLocationRequest.useWifi());
                Logger.log("Local config - useWifi: " + localLocationRequest.useWifi(), "remote_config");
            }
            if(localLocationRequest.useBle() != null) {
                remoteLocationRequestBuilder.useBle(localLocationRequest.useBle());
                Logger.log("Local config - useBle: " + localLocationRequest.useBle(), "remote_config");
            }
            if(localLocationRequest.useGps() != null) {
                remoteLocationRequestBuilder.useGps(localLocationRequest.useGps());
                Logger.log("Local config - useGps: " + localLocationRequest.useGps(), "remote_config");
            }
            if(localLocationRequest.useBarometer() != null) {
                remoteLocationRequestBuilder.useBarometer(localLocationRequest.useBarometer());
                Logger.log("Local config - useBarometer: " + localLocationRequest.useBarometer(), "remote_config");
            }
            // A local building identifier replaces the remote or default string as it stands, with
            // no parsing.
            if(localLocationRequest.getBuildingIdentifier() != null) {
                remoteLocationRequestBuilder.buildingIdentifier(localLocationRequest.getBuildingIdentifier());
                Logger.log("Local config - buildingId: " + localLocationRequest.getBuildingIdentifier(), "remote_config");
            }
            if(localLocationRequest.useGyro() != null) {
                remoteLocationRequestBuilder.useGyro(localLocationRequest.useGyro());
                Logger.log("Local config - useGyro: " + localLocationRequest.useGyro(), "remote_config");
            }
            if(localLocationRequest.useCompass() != null) {
                remoteLocationRequestBuilder.useCompass(localLocationRequest.useCompass());
                Logger.log("Local config - useCompass: " + localLocationRequest.useCompass(), "remote_config");
            }
            if(localLocationRequest.isIgnoreWifiThrottling() != null) {
                remoteLocationRequestBuilder.ignoreWifiThrottling(localLocationRequest.isIgnoreWifiThrottling());
                Logger.log("Local config - ignoreWifiThrottling: " + localLocationRequest.isIgnoreWifiThrottling(), "remote_config");
            }
            if(localLocationRequest.autoEnableBleDuringPositioning() != null) {
                remoteLocationRequestBuilder.autoEnableBleDuringPositioning(localLocationRequest.autoEnableBleDuringPositioning());
                Logger.log("Local config - autoEnableBleDuringPositioning: " + localLocationRequest.autoEnableBleDuringPositioning(), "remote_config");
            }
            if(localLocationRequest.useDeadReckoning() != null) {
                remoteLocationRequestBuilder.useDeadReckoning(localLocationRequest.useDeadReckoning());
                Logger.log("Local config - useDeadReckoning: " + localLocationRequest.useDeadReckoning(), "remote_config");
            }
            // Local enum settings arrive already typed, so no valueOf lookup is made and no parse
            // exception can come from this step.
            if(localLocationRequest.getMotionMode() != null) {
                remoteLocationRequestBuilder.motionMode(localLocationRequest.getMotionMode());
                Logger.log("Local config - motionMode: " + localLocationRequest.getMotionMode(), "remote_config");
            }
            if(localLocationRequest.useForegroundService() != null) {
                remoteLocationRequestBuilder.useForegroundService(localLocationRequest.useForegroundService());
                Logger.log("Local config - useForegroundService: "+ localLocationRequest.useForegroundService(), "remote_config");
            }
            if(localLocationRequest.useLocationsCache() != null){
                remoteLocationRequestBuilder.useLocationsCache(localLocationRequest.useLocationsCache());
                Logger.log("Local config - useLocationsCache: " + localLocationRequest.useLocationsCache(), "remote_config");
            }
            if(localLocationRequest.useBatterySaver() != null){
                remoteLocationRequestBuilder.useBatterySaver(localLocationRequest.useBatterySaver());
                Logger.log("Local config - useBatterySaver: " + localLocationRequest.useBatterySaver(), "remote_config");
            }
            if(localLocationRequest.getRealtimeUpdateInterval() != null){
                remoteLocationRequestBuilder.realtimeUpdateInterval(localLocationRequest.getRealtimeUpdateInterval());
                Logger.log("Local config - realtimeUpdateInterval: " + localLocationRequest.getRealtimeUpdateInterval(), "remote_config");
            }
            // Local numeric settings are boxed, and only a non-null value is unboxed to the
            // primitive the builder takes.
            if(localLocationRequest.getSmallestDisplacement() != null) {
                remoteLocationRequestBuilder.smallestDisplacement(localLocationRequest.getSmallestDisplacement().floatValue());
                Logger.log("Local config - smallestDisplacement: " + localLocationRequest.getSmallestDisplacement(), "remote_config");
            }
            // Route adjustment overrides go to the separate route builder. That builder is built
            // and attached to the request only at the end, so nothing here changes the request's
            // route adjustment directly.
            if(localRouteAdjustment.useRouteAdjustment() != null) {
                remoteRouteAdjustmentBuilder.useRouteAdjustment(localRouteAdjustment.useRouteAdjustment());
                Logger.log("Local config - useRouteAdjustment: " + localRouteAdjustment.useRouteAdjustment(), "remote_config");
            }
            if(localRouteAdjustment.getDistanceThreshold() != null) {
                remoteRouteAdjustmentBuilder.distanceThreshold(localRouteAdjustment.getDistanceThreshold());
                Logger.log("Local config - distanceThreshold: " + localRouteAdjustment.getDistanceThreshold(), "remote_config");
            }
            if(localRouteAdjustment.getAngleDifferenceThreshold() != null) {
                remoteRouteAdjustmentBuilder.angleDifferenceThreshold(localRouteAdjustment.getAngleDifferenceThreshold());
                Logger.log("Local config - angleDifferenceThreshold: " + localRouteAdjustment.getAngleDifferenceThreshold(), "remote_config");
            }

            // The local interval is unboxed with intValue before it replaces the remote
            // "position_interval" value.
            if(localLocationRequest.getInterval() != null) {
                remoteLocationRequestBuilder.interval(localLocationRequest.getInterval().intValue());
                Logger.log("Local config - interval: " + localLocationRequest.getInterval(), "remote_config");
            }
            if(localLocationRequest.isPreloadInfo() != null) {
                remoteLocationRequestBuilder.preloadInfo(localLocationRequest.isPreloadInfo());
                Logger.log("Local config - preloadInfo: " + localLocationRequest.isPreloadInfo(), "remote_config");
            }
            if(localLocationRequest.avoidDoze() != null) {
                remoteLocationRequestBuilder.avoidDoze(localLocationRequest.avoidDoze());
                Logger.log("Local config - avoidDoze: " + localLocationRequest.avoidDoze(), "remote_config");
            }

            // Local beacon filters are applied only when the list is non-empty. So an empty local
            // list counts as unset, just like null, and leaves the remotely configured filters in
            // effect.
            if (localLocationRequest.getBeaconFilters() != null && !localLocationRequest.getBeaconFilters().isEmpty()) {
                remoteLocationRequestBuilder.addBeaconFilters(localLocationRequest.getBeaconFilters());
                Logger.log("Local config - beaconUuids: " + localLocationRequest.getBeaconFilters(), "remote_config");
            }

            // The notification and its options can only come from the local request, since neither
            // has a remote key. They are set only when present and, unlike the other settings, are
            // not logged.
            Notification foregroundServiceNotification = localLocationRequest.getForegroundServiceNotification();
            if (foregroundServiceNotification != null){
                remoteLocationRequestBuilder.foregroundServiceNotification(foregroundServiceNotification);
            }
            ForegroundServiceNotificationOptions foregroundServiceNotificationOptions = localLocationRequest.getForegroundServiceNotificationOptions();
            if (foregroundServiceNotificationOptions != null) {
                remoteLocationRequestBuilder.foregroundServiceNotificationOptions(foregroundServiceNotificationOptions);
            }

            // Outdoor overrides use the same null-means-unset rule and are applied to the outdoor
            // builder, which is attached to the request below.
            if(localOutdoorLocationOptions.getBuildingDetector() != null) {
                remoteOutdoorLocationOptionsBuilder.buildingDetector(localOutdoorLocationOptions.getBuildingDetector());
                Logger.log("Local config - buildingDetector: " + localLocationRequest.getOutdoorLocationOptions().getBuildingDetector(), "remote_config");
            }
            if(localOutdoorLocationOptions.isScansBasedDetectorAlwaysOn() != null) {
                remoteOutdoorLocationOptionsBuilder.scansBasedDetectorAlwaysOn(localOutdoorLocationOptions.isScansBasedDetectorAlwaysOn());
                Logger.log("Local config - scansBasedDetectorAlwaysOn: " + localLocationRequest.getOutdoorLocationOptions().isScansBasedDetectorAlwaysOn(), "remote_config");
            }
            if(localOutdoorLocationOptions.useGeofencesInBuildingSelector() != null) {
                remoteOutdoorLocationOptionsBuilder.useGeofencesInBuildingSelector(localOutdoorLocationOptions.useGeofencesInBuildingSelector());
                Logger.log("Local config - useGeofencesInBuildingSelector: " + localLocationRequest.getOutdoorLocationOptions().useGeofencesInBuildingSelector(), "remote_config");
            }
            if(localOutdoorLocationOptions.getComputeInterval() != null) {
                remoteOutdoorLocationOptionsBuilder.computeInterval(localOutdoorLocationOptions.getComputeInterval().intValue());
                Logger.log("Local config - computeInterval: " + localLocationRequest.getOutdoorLocationOptions().getComputeInterval(), "remote_config");
            }
            if(localOutdoorLocationOptions.getUpdateInterval() != null) {
                remoteOutdoorLocationOptionsBuilder.updateInterval(localOutdoorLocationOptions.getUpdateInterval().intValue());
                Logger.log("Local config - updateInterval: " + localLocationRequest.getOutdoorLocationOptions().getUpdateInterval(), "remote_config");
            }
            if(localOutdoorLocationOptions.getMinimumOutdoorLocationAccuracy() != null) {
                remoteOutdoorLocationOptionsBuilder.minimumOutdoorLocationAccuracy(localOutdoorLocationOptions.getMinimumOutdoorLocationAccuracy().intValue());
                Logger.log("Local config - minimumOutdoorLocationAccuracy: " + localLocationRequest.getOutdoorLocationOptions().getMinimumOutdoorLocationAccuracy(), "remote_config");
            }
            if(localOutdoorLocationOptions.isOutdoorPositionsEnabled() != null) {
                remoteOutdoorLocationOptionsBuilder.enableOutdoorPositions(localOutdoorLocationOptions.isOutdoorPositionsEnabled());
                Logger.log("Local config - outdoorPositionsEnables: " + localLocationRequest.getOutdoorLocationOptions().isOutdoorPositionsEnabled(), "remote_config");
            }
            if(localOutdoorLocationOptions.getAverageSnrThreshold() != null) {

                remoteOutdoorLocationOptionsBuilder.averageSnrThreshold(localOutdoorLocationOptions.getAverageSnrThreshold().floatValue());
                Logger.log("Local config - averageSnrThreshold: " + localLocationRequest.getOutdoorLocationOptions().getAverageSnrThreshold(), "remote_config");
            }
            if(localOutdoorLocationOptions.centerPositionInBuildingDuringTransition() != null) {
                remoteOutdoorLocationOptionsBuilder.centerPositionInBuildingDuringTransition(localOutdoorLocationOptions.centerPositionInBuildingDuringTransition());
                Logger.log("Local config - centerPositionInBuildingDuringTransitioning: " + localLocationRequest.getOutdoorLocationOptions().centerPositionInBuildingDuringTransition(), "remote_config");
            }
            if(localOutdoorLocationOptions.enableOpenSkyDetector() != null) {
                remoteOutdoorLocationOptionsBuilder.enableOpenSkyDetector(localOutdoorLocationOptions.enableOpenSkyDetector());
                Logger.log("Local config - enableOpenSkyDetector: " + localLocationRequest.getOutdoorLocationOptions().enableOpenSkyDetector(), "remote_config");
            }

            Logger.log("Local config changes end", "remote_config");


            // The nested builders must be built and attached before the request itself is built,
            // so that both remote and local changes to the outdoor options and route adjustment
            // reach the final request.
            LocationRequest finalLocationRequest = remoteLocationRequestBuilder
                    .outdoorLocationOptions(remoteOutdoorLocationOptionsBuilder.build())
                    .routeAdjustment(remoteRouteAdjustmentBuilder.build())
                    .build();
            return finalLocationRequest;
        }
    }

}
