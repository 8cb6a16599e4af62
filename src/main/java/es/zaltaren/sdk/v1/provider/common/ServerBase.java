/*
 * Gives location servers their shared state and builds the configuration message sent to them. The
 * volatile active, stopped and ready flags can be read across threads. The sender, last location,
 * ground-truth event and motion mode are public fields that subclasses and callers set directly.
 * buildMessage combines the mapper's base message with a Config from platform version, global
 * settings, building custom fields and the current LocationRequest. clearCurrentState resets
 * motionMode to the default that buildMessage reads next.
 */
package es.zaltaren.sdk.v1.provider.common;

import android.os.Build;

import es.zaltaren.sdk.internal.LocationMessageMapper;
import es.zaltaren.sdk.internal.LocationSettings;
import es.zaltaren.sdk.internal.MessageSender;
import es.zaltaren.sdk.internal.ServerCallback;
import es.zaltaren.sdk.internal.util.BuildingCustomFieldsUtils;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.location.groundtruth.GroundTruthEvent;
import es.zaltaren.sdk.v1.messages.Messages;

import java.util.ArrayList;

public abstract class ServerBase {

    public enum ServerDescriptor {
        PHONE, ZALTAREN
    }

    public ServerCallback callback;
    public volatile boolean active = false;
    public volatile boolean stopped = false;
    public volatile boolean ready = false;
    public MessageSender sender;
    public Location lastLocation;
    public GroundTruthEvent groundTruthEvent;
    /**
     * The message mapper also carries the building and the location request that buildMessage
     * reads.
     */
    public final LocationMessageMapper messageBuilder;
    public LocationRequest.MotionMode motionMode;

    public ServerBase(MessageSender sender, LocationMessageMapper builder, ServerCallback callback) {
        this.sender = sender;
        this.messageBuilder = builder;
        this.callback = callback;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Clears the active and stopped flags.
     */
    public void stop() {
        stopped = false;
        active = false;
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void onReset() {

    }

    /**
     * Needs motionMode and messageBuilder.building to be set: a null motion mode or building fails
     * with a NullPointerException.
     */
    public Messages.ZaltarenMessage buildMessage() {
        LocationMessageMapper builder = this.messageBuilder;
        LocationRequest.MotionMode currentMotionMode = this.motionMode;
        // True on Android 9 (API 28) and later.
        boolean hasWifiScanLimitations = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        boolean useBarometer = LocationSettings.useBarometer;
        // The building's GPS default floor field must parse as an int, or this throws
        // NumberFormatException.
        int gpsDefaultFloorId = Integer.parseInt(
                BuildingCustomFieldsUtils.getGpsDefaultFloorIdFromCustomFields(builder.building, new ArrayList<>(builder.building.floors)));
        boolean useWifiFloorClassifier = BuildingCustomFieldsUtils.useWifiFloorClassifier(builder.building);
        boolean useBleFloorClassifier = BuildingCustomFieldsUtils.useBleFloorClassifier(builder.building);
        boolean useGps = BuildingCustomFieldsUtils.useGps(builder.building);

        // Maps the request motion mode by its position in the enum
        int ordinal = currentMotionMode.ordinal();
        Messages.Config.MotionMode configMotionMode;
        // Mapping goes by enum position, so reordering LocationRequest.MotionMode changes the
        // result. Position 1 maps to DRIVE, 2 to RADIOMAX, and any other value to WALK.
        if (ordinal == 1) {
            configMotionMode = Messages.Config.MotionMode.DRIVE;
        } else if (ordinal == 2) {
            configMotionMode = Messages.Config.MotionMode.RADIOMAX;
        } else {
            configMotionMode = Messages.Config.MotionMode.WALK;
        }

        LocationRequest request = builder.locationRequest;
        // With no location request, BLE, WiFi and compass are all enabled.
        boolean useBle = request == null || request.useBle();
        boolean useWifi = request == null || request.useWifi();
        boolean useCompass = request == null || request.useCompass();

        Messages.BuildingSelector buildingSelector = Messages.BuildingSelector.UNKNOWN;
        if (request != null && request.getOutdoorLocationOptions() != null) {
            // Looked up by name, so each building detector name must also exist in
            // Messages.BuildingSelector, or valueOf throws IllegalArgumentException.
            buildingSelector = Messages.BuildingSelector.valueOf(
                    request.getOutdoorLocationOptions().getBuildingDetector().name());
        }

        Messages.PathAdjust pathAdjust;
        if (request != null && request.getRouteAdjustment() != null) {
            pathAdjust = Messages.PathAdjust.newBuilder()
                    .setUsePathAdjust(request.getRouteAdjustment().useRouteAdjustment())
                    .setDistanceToPathThreshold(request.getRouteAdjustment().getDistanceThreshold())
                    .setAngleDifferenceThreshold(request.getRouteAdjustment().getAngleDifferenceThreshold())
                    .build();
        } else {
            // Without route adjustment options, path adjustment stays on and no thresholds are
            // set.
            pathAdjust = Messages.PathAdjust.newBuilder().setUsePathAdjust(true).build();
        }

        return builder.buildMessage()
                .setConfig(Messages.Config.newBuilder()
                        .setMotionMode(configMotionMode)
                        .setHasWifiScanLimitations(hasWifiScanLimitations)
                        .setGpsDefaultFloorId(gpsDefaultFloorId)
                        .setUseWifiFloorClassifier(useWifiFloorClassifier)
                        .setUseBleFloorClassifier(useBleFloorClassifier)
                        .setUseBarometer(useBarometer)
                        .setUseBLE(useBle)
                        .setUseWifi(useWifi)
                        .setUseGps(useGps)
                        .setBuildingSelector(buildingSelector)
                        .setUseCompass(useCompass)
                        .setPathAdjust(pathAdjust))
                .build();
    }

    /**
     * Clears the ground truth event and restores the default motion mode.
     */
    public void clearCurrentState(int ifZone) {
        groundTruthEvent = null;
        motionMode = LocationSettings.defaultMotionMode;
    }

}
