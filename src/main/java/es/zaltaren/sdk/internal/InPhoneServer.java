package es.zaltaren.sdk.internal;

import android.content.Context;
import android.net.wifi.ScanResult;

import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.location.util.CoordinateConverter;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.v1.messages.Messages;
import es.zaltaren.sdk.v1.messages.Responses;
import es.zaltaren.sdk.v1.provider.common.ServerBase;
import es.zaltaren.sdk.v1.provider.inphone.NativeCore;

import org.altbeacon.beacon.Beacon;

/**
 * Positioning in the phone: the configuration, the GPS locations and the BLE and Wi-Fi scans go to
 * the native core (NativeCore) as messages, and the poses it answers come back through
 * responseHandler and reach the callback as Locations in the building. While it runs, the status of
 * the location providers and of Bluetooth goes to the core too (FeatureStatusReporter). Each message
 * is also told in the process (InternalBroadcaster).
 */
public class InPhoneServer extends ServerBase implements LocationNotifier.ResultListener {

    public interface ResponseHandler {
        void onResponse(Responses.Response response);
    }

    public final NativeCore core = new NativeCore(this);
    public final ResponseHandler responseHandler = this::onPose;
    private final Context context;
    private FeatureStatusReporter statusReporter;

    public InPhoneServer(Context context, LocationMessageMapper builder, ServerCallback callback) {
        super(null, builder, callback);
        this.context = context;
        InternalBroadcaster broadcaster = new InternalBroadcaster(context);
        this.sender = message -> {
            core.sendProtobufMessage(message.toByteArray());
            broadcaster.notifyMessageInfo(message);
        };
    }

    /** Loads the core for the building and sends it the request's configuration. */
    public void start(Building building, LocationRequest request) {
        messageBuilder.building = building;
        messageBuilder.coordinateConverter = new CoordinateConverter(building);
        messageBuilder.locationRequest = request;
        messageBuilder.timestampSession = System.currentTimeMillis();
        clearCurrentState(0);
        if (request.getMotionMode() != null) {
            motionMode = request.getMotionMode();
        }
        // The messages reach the core as protobuf ('p').
        core.load(String.valueOf(messageBuilder.macAddress), new String[0], 'p');
        sender.send(buildMessage());
        active = true;
        statusReporter = new FeatureStatusReporter(context, sender);
        statusReporter.sessionTimestamp = messageBuilder.timestampSession;
        statusReporter.listener = new PositioningConfig(request);
        statusReporter.phoneStateMonitor.start();
    }

    public void setGpsLocation(android.location.Location location) {
        sender.send(messageBuilder.buildMessage()
                .setSet(Messages.Set.newBuilder().setGnssLocation(messageBuilder.toLocationMessage(location)))
                .build());
    }

    @Override
    public void onStatus(BleScanResult status) {
        if (!active) {
            return;
        }
        BleScanEvent.Builder scan = BleScanEvent.newBuilder();
        for (Beacon beacon : status.items) {
            scan.addBeacons(BeaconReading.newBuilder().setUuid(beacon.getId1().toString())
                    .setMajor(beacon.getId2().toInt()).setMinor(beacon.getId3().toInt()).setRssi(beacon.getRssi()));
        }
        sender.send(messageBuilder.buildMessage().setBleScan(scan).build());
    }

    @Override
    public void onEvent(WifiScanResult event) {
        if (!active) {
            return;
        }
        WifiScanEvent.Builder scan = WifiScanEvent.newBuilder();
        for (ScanResult accessPoint : event.scans) {
            scan.addAccessPoints(WifiReading.newBuilder()
                    .setBssid(Long.parseLong(accessPoint.BSSID.replace(":", ""), 16)).setRssi(accessPoint.level));
        }
        sender.send(messageBuilder.buildMessage().setWifiScan(scan).build());
    }

    @Override
    public void stop() {
        statusReporter.stop();
        core.stop();
        super.stop();
    }

    /** The core's plane has y flipped against the building's height, as the mapper sends it. */
    private void onPose(Responses.Response pose) {
        Building building = messageBuilder.building;
        CartesianCoordinate cartesian = new CartesianCoordinate(pose.getX(),
                building.getDimensions().getHeight() - pose.getY());
        Point point = new Point(String.valueOf(pose.getBuildingId()), String.valueOf(pose.getFloorId()),
                messageBuilder.coordinateConverter.toCoordinate(cartesian), cartesian);
        lastLocation = new Location.Builder(point).time(pose.getTimestamp()).accuracy(pose.getAccuracy()).build();
        callback.onLocation(lastLocation);
    }
}
