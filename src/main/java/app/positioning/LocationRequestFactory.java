/*
 * Builds SDK location requests from AppSettings values. forBuilding and forOutdoor each start a
 * builder with either a building identifier or outdoor options, then pass it to buildRequest.
 * buildRequest adds the sensor flags and a foreground-service notification without a stop action,
 * applies the indoor options and then the motion mode, and builds the request. forOutdoor first
 * pushes the debug-log setting to the SDK. buildForegroundRequest skips buildRequest and sets only
 * the notification and doze avoidance.
 */
package app.positioning;

import android.app.Notification;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.location.ForegroundServiceNotificationOptions;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.location.OutdoorLocationOptions;
import es.zaltaren.sdk.model.cartography.Building;

import app.sos.AppSettings;
import app.sos.NotificationBuilder;

/**
 * Creates Zaltaren SDK {@link LocationRequest} instances from app configuration.
 */
class LocationRequestFactory {

    /**
     * Settings are read on every build, so changes made between requests show up in the next
     * request.
     */
    private final AppSettings config;
    /**
     * Supplies a freshly built notification for each request.
     */
    private final NotificationBuilder notifier;

    LocationRequestFactory(AppSettings config, NotificationBuilder notifier) {
        this.config = config;
        this.notifier = notifier;
    }

    // — Private helpers —

    /**
     * Applies the in-phone indoor provider, the realtime update interval and, when configured,
     * the radiomax motion mode.
     */
    private void applyIndoorOptions(LocationRequest.Builder builder) {
        builder.indoorProvider(LocationRequest.IndoorProvider.INPHONE)
               .realtimeUpdateInterval(config.getRealtimeUpdateInterval());
        // The radiomax mode is only added when enabled. Otherwise the builder keeps whatever
        // motion mode it already had.
        if (config.hasMotionModeRadiomax()) {
            builder.motionMode(LocationRequest.MotionMode.RADIOMAX);
        }
    }

    /**
     * Sets the motion mode when it is configurable: visual odometry if the camera is enabled,
     * radiomax otherwise.
     */
    private void applyMotionMode(LocationRequest.Builder builder) {
        // When this is false, no motion mode is set here, and any radiomax set by
        // applyIndoorOptions stays in place.
        if (config.canConfigureMotionMode()) {
            builder.motionMode(config.isCameraEnabled()
                    ? LocationRequest.MotionMode.VEHICLE_VISUAL_ODOMETRY
                    : LocationRequest.MotionMode.RADIOMAX);
        }
    }

    /**
     * Applies the common sensor and foreground-service options (the notification has no stop
     * action) and builds the request.
     */
    private LocationRequest buildRequest(LocationRequest.Builder builder) {
        // Each call builds its own notification, so two requests do not share one object.
        Notification notification = notifier.buildNotification();
        ForegroundServiceNotificationOptions notificationOptions = new ForegroundServiceNotificationOptions.Builder()
                .showStopAction(false)
                .build();
        // The foreground service and doze avoidance are always on. Every other sensor flag comes
        // from the settings.
        builder.useWifi(config.isWifiUsed())
               .useBle(config.isBleEnabled())
               .useForegroundService(true)
               .useBatterySaver(config.isBatterySaverEnabled())
               .useGps(config.usesGpsIndoor())
               .avoidDoze(true)
               .foregroundServiceNotification(notification)
               .foregroundServiceNotificationOptions(notificationOptions)
               .ignoreWifiThrottling(config.ignoresWifiThrottling());
        applyIndoorOptions(builder);
        // This runs after applyIndoorOptions, so when the motion mode is configurable, its
        // camera-based choice is the last one applied.
        applyMotionMode(builder);
        return builder.build();
    }

    private OutdoorLocationOptions buildOutdoorOptions() {
        OutdoorLocationOptions.Builder builder = new OutdoorLocationOptions.Builder();
        // The SNR threshold is set only when a custom value is flagged. Otherwise the builder
        // keeps its own default.
        if (config.usesGlobalLocationCustomValue()) {
            builder.averageSnrThreshold(config.getMinimumSnr());
        }
        // The scans-based detector is always on, with no setting to turn it off.
        builder.buildingDetector(config.getBuildingDetector())
               .computeInterval(config.getPositioningIntervalMs())
               .centerPositionInBuildingDuringTransition(config.isCenterDuringTransition())
               .minimumOutdoorLocationAccuracy(config.getMinimumOutdoorAccuracy())
               .useGeofencesInBuildingSelector(config.usesGeofencesInBuildingDetector())
               .enableOpenSkyDetector(config.isOpenSkyDetectorEnabled())
               .scansBasedDetectorAlwaysOn(true);
        return builder.build();
    }

    /** Tells the SDK whether to save debug logs. */
    private void configureDebugLogs() {
        // This sets a global SDK option, not a field on the request.
        ZaltarenSdk.setDebugOption("KEY_SAVE_DEBUG_LOGS", config.savesIndoorOutdoorLogs());
    }

    LocationRequest forBuilding(Building building) {
        return buildRequest(new LocationRequest.Builder()
                .buildingIdentifier(building.getIdentifier()));
    }

    LocationRequest forOutdoor() {
        // Only outdoor requests refresh the debug-log option. Building requests leave its last
        // value as it was.
        configureDebugLogs();
        OutdoorLocationOptions options = buildOutdoorOptions();
        return buildRequest(new LocationRequest.Builder()
                .outdoorLocationOptions(options));
    }

    /**
     * Builds a minimal request with only the foreground-service notification and doze avoidance.
     */
    public LocationRequest buildForegroundRequest() {
        Notification notification = notifier.buildNotification();
        return new LocationRequest.Builder()
                .foregroundServiceNotification(notification)
                .avoidDoze(true)
                .build();
    }
}
