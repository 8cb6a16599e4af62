/*
 * Checks that the legacy location service picks a building from Wi-Fi scan results by matching the
 * scanned access points against building model keys stored in the SDK database. The test sets up a
 * new SDK, stores the keys on a worker thread and waits for that to finish, grants fine location,
 * and asks for the Wi-Fi building detector before starting the service. scan() installs the shadow
 * scan results, broadcasts that scan results are ready, and then pumps the main looper until the
 * service's detectedBuilding field is set or 100 rounds pass.
 */
package es.zaltaren.sdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.internal.BuildingModelKey;
import es.zaltaren.sdk.internal.ServiceLocator;

import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

/** The location service tells the building from Wi-Fi scans through the stored building models. */
@RunWith(RobolectricTestRunner.class)
public class BuildingDetectionTest {

    /**
     * Returns detectedBuilding, or null once 100 rounds of looper idling and 20 ms sleeps pass
     * without one, so a scan that matches nothing costs about two seconds of waiting.
     */
    private String scan(LegacyZaltarenLocationService service, String... bssids) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        List<android.net.wifi.ScanResult> results = new java.util.ArrayList<>();
        for (String bssid : bssids) {
            // Every result shares the same SSID, a -60 dBm level and 2412 MHz, so only the BSSID
            // tells one access point from another.
            results.add(ShadowScanResult.newInstance("ap", bssid, "", -60, 2412));
        }
        shadowOf(wifi).setScanResults(results);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The loop stops as soon as a building is set. Idling runs the work posted to the main
        // looper, and the sleep gives the service's background threads time to post their result.
        for (int i = 0; i < 100 && service.detectedBuilding == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return service.detectedBuilding;
    }

    @Test
    public void wifiScansOfAStoredModelTellItsBuildingAndUnknownAccessPointsTellNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh SDK, without the buildings that earlier tests' SDK fetched and would start indoors.
        ServiceLocator.applicationContext = null;
        ZaltarenSdk.init(app);
        // get() blocks until the keys are stored, so the service has them before start(). Building
        // 8's key 1001 is under "ble", not "wifi".
        Executors.newSingleThreadExecutor().submit(() -> ServiceLocator.sdkDatabase.modelApsDao().insertAll(List.of(
                new BuildingModelKey("7", "wifi", 1001), new BuildingModelKey("7", "wifi", 1002),
                new BuildingModelKey("8", "wifi", 1002), new BuildingModelKey("8", "ble", 1001)))).get();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The WIFI detector makes the scan broadcasts, rather than another source, decide the
        // building.
        LocationRequest request = new LocationRequest.Builder().outdoorLocationOptions(new OutdoorLocationOptions.Builder()
                .buildingDetector(OutdoorLocationOptions.BuildingDetector.WIFI).build()).build();

        LegacyZaltarenLocationService service = new LegacyZaltarenLocationService(app, request);
        service.start();
        // One BSSID that is in no model must leave the building unset after the full wait.
        assertNull(scan(service, "00:00:00:00:00:01"));
        // 0x3e9 and 0x3ea are the access points 1001 and 1002: building 7 holds both, 8 only one.
        assertEquals("7", scan(service, "00:00:00:00:03:e9", "00:00:00:00:03:ea"));
        service.stop();
    }
}
