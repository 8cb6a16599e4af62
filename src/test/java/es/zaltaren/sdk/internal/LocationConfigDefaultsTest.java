/*
 * Builds a LocationRequest the way the SDK merges remote configuration with the app's own request.
 * The mapper turns the remote values into builders for the request, the outdoor options and route
 * adjustment. applyLocalConfig then lays the app's request over them. The single test checks which
 * layer wins for each field and that fields set by neither layer keep their defaults.
 */
package es.zaltaren.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.location.OutdoorLocationOptions;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A location request completed from the remote configuration, under the app's own values. */
@RunWith(RobolectricTestRunner.class)
public class LocationConfigDefaultsTest {

    @Test
    public void remoteValuesOverrideDefaultsAndLocalValuesOverrideRemote() {
        LocationConfigDefaults.RemoteConfigMapper mapper = LocationConfigDefaults.remoteConfigMapper;
        // Values arrive as strings with configuration id "1". Remote sets use_wifi false and the
        // building detector to BLE, and the local request overrides both. The beacon UUIDs are one
        // comma-separated string.
        List<RemoteConfigurationValue> remote = List.of(
                new RemoteConfigurationValue("use_gps", "true", "1"),
                new RemoteConfigurationValue("motion_mode", "DRIVE", "1"),
                new RemoteConfigurationValue("use_wifi", "false", "1"),
                new RemoteConfigurationValue("filter_beacon_uuids", "a-1,b-2", "1"),
                new RemoteConfigurationValue("building_detector_android", "BLE", "1"));
        // The local request sets only Wi-Fi and the building detector, so every other field is
        // left to remote or to the defaults.
        LocationRequest local = new LocationRequest.Builder()
                .useWifi(true)
                .outdoorLocationOptions(new OutdoorLocationOptions.Builder()
                        .buildingDetector(OutdoorLocationOptions.BuildingDetector.WIFI).build())
                .build();

        LocationRequest request = mapper.applyLocalConfig(mapper.buildLocationRequestBuilder(remote),
                mapper.buildOutdoorLocationOptionsBuilder(remote), mapper.buildRouteAdjustmentBuilder(remote),
                local);

        // Only remote sets GPS, so its true stands.
        assertTrue(request.useGps());
        // Local true beats remote false.
        assertTrue(request.useWifi());
        // Neither layer sets BLE, so this is its default.
        assertTrue(request.useBle());
        assertEquals(LocationRequest.MotionMode.DRIVE, request.getMotionMode());
        assertEquals(LocationRequest.DEFAULT_REALTIME_UPDATE_INTERVAL, request.getRealtimeUpdateInterval());
        // "a-1,b-2" splits on the comma into two filters in their written order, so the second is
        // b-2.
        assertEquals(2, request.getBeaconFilters().size());
        assertEquals("b-2", request.getBeaconFilters().get(1).getUuid());
        assertEquals(OutdoorLocationOptions.BuildingDetector.WIFI,
                request.getOutdoorLocationOptions().getBuildingDetector());
        // Neither layer sets the average SNR threshold, so the expected 28 is the outdoor options
        // default.
        assertEquals(28.0f, request.getOutdoorLocationOptions().getAverageSnrThreshold(), 0f);
        // With no remote or local value, route adjustment stays off.
        assertFalse(request.getRouteAdjustment().useRouteAdjustment());
    }
}
