/*
 * Drives the SDK's location manager against a signed-in dashboard stub, using Robolectric shadows
 * for GPS, the accelerometer, beacon ranging and Wi-Fi scans, and records what reaches one shared
 * listener. The first test requests building 7 with dead reckoning. It feeds a GPS fix, a beacon,
 * a Wi-Fi scan and a step, and expects exactly one more pose after each. The second test listens
 * to the SDK's internal local broadcasts to check that the configuration goes out before the
 * status. It then turns Bluetooth off and the GPS provider off and waits for the matching
 * statuses. runFor advances the main looper's clock in 100 ms steps and sleeps between them, so
 * background threads can post results.
 */
package es.zaltaren.sdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dashboard.DashboardServer;

import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.internal.BleScanner;
import es.zaltaren.sdk.internal.InternalBroadcaster;
import es.zaltaren.sdk.model.location.Location;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSensor;

/**
 * In a building, the GPS fixes and the scans go to the in-phone positioning core, whose poses reach
 * the app, and with dead reckoning the pedometer's poses between them; the status of the phone's
 * features that it rests on is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class IndoorPositioningTest {
    /**
     * Poses in arrival order. The first test asserts its size after each input, so each input must
     * add exactly one pose.
     */
    private final List<Location> received = new ArrayList<>();
    private final List<LocationStatus> statuses = new ArrayList<>();
    /**
     * Errors are dropped, so a failure shows only as a missing pose or status.
     */
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            received.add(location);
        }

        @Override
        public void onStatusChanged(LocationStatus status) {
            statuses.add(status);
        }

        @Override
        public void onError(Error error) {
        }
    };

    /**
     * Runs ceil(millis / 100) steps. For example, 1500 gives 15 idles of 100 ms of looper time and
     * 300 ms of real sleep.
     */
    private void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void aGpsFixAndBleAndWifiScansInTheRequestedBuildingBringPosesFromTheCore() throws Exception {
        DashboardServer dashboard = SdkTestSupport.startSignedIn();
        Application app = RuntimeEnvironment.getApplication();
        // The Bluetooth permissions are granted here next to location; the second test grants
        // location only.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        android.location.LocationManager gps = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer has to be registered with the shadow sensor manager so that the step
        // events sent later reach a listener.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Building 7 is requested, and dead reckoning is switched on for the fourth,
        // pedometer-made pose asserted below.
        ZaltarenSdk.locationManager().requestLocationUpdates(
                new LocationRequest.Builder().buildingIdentifier("7").useDeadReckoning(true).build(), listener);
        // Start-up is given 1.5 s of looper time before any input, so the fix below is the first
        // pose.
        runFor(1500);

        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.41690);
        fix.setLongitude(-3.70370);
        fix.setAccuracy(6f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(gps).simulateLocation(fix);
        runFor(1500);
        // The pose carries building 7 and floor 71, which the fix does not hold, while keeping the
        // fix's coordinate and its 6 m accuracy.
        assertEquals(1, received.size());
        Location pose = received.get(0);
        assertEquals("7", pose.getBuildingIdentifier());
        assertEquals("71", pose.getFloorIdentifier());
        assertEquals(40.41690, pose.getCoordinate().getLatitude(), 1e-6);
        assertEquals(-3.70370, pose.getCoordinate().getLongitude(), 1e-6);
        assertEquals(6f, pose.getAccuracy(), 1e-3f);

        // The beacon library's ranging result, as BleScanner receives it.
        Beacon beacon = new Beacon.Builder().setId1("f7826da6-4fa2-4e98-8024-bc5b71e0893e").setId2("0")
                .setId3("2001").setRssi(-60).build();
        // Every registered ranging notifier receives the beacon, as if the library had just ranged
        // it.
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(app).getRangingNotifiers()) {
            // The result is reported for BleScanner's own region, the region that BleScanner's
            // notifier receives ranging results for.
            notifier.didRangeBeaconsInRegion(List.of(beacon), BleScanner.scanRegion);
        }
        runFor(200);
        assertEquals(2, received.size());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // A single access point at -50 dBm, delivered the same way the platform reports a finished
        // scan.
        shadowOf(wifi).setScanResults(List.of(ShadowScanResult.newInstance("ap", "00:00:00:00:03:e9", "", -50, 2412)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        runFor(200);
        assertEquals(3, received.size());

        // A step, as the accelerometer reads it: the pedometer's pose between the core's.
        for (float magnitude : new float[]{9.8f, 12.5f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0f, 0f, magnitude}).setTimestamp(System.nanoTime()).build());
        }
        runFor(200);
        // The pedometer's pose keeps the floor and, to 1e-6, the latitude of the poses before it.
        assertEquals(4, received.size());
        assertEquals("71", received.get(3).getFloorIdentifier());
        assertEquals(40.41690, received.get(3).getCoordinate().getLatitude(), 1e-6);

        // Updates are removed before the stub stops, so positioning does not keep talking to a
        // stopped server.
        ZaltarenSdk.locationManager().removeUpdates(listener);
        dashboard.stop();
    }

    @Test
    public void inABuildingBluetoothTurnedOffAndTheLocationProvidersOffAreReported() throws Exception {
        DashboardServer dashboard = SdkTestSupport.startSignedIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager gps = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // Message types of the SDK's internal broadcasts, in the order they were sent.
        List<String> messages = new ArrayList<>();
        // Registered with LocalBroadcastManager, so it hears only in-process broadcasts with the
        // internal action.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent.getStringExtra(InternalBroadcaster.EXTRA_MESSAGE_TYPE));
            }
        }, new IntentFilter(InternalBroadcaster.ACTION_INTERNAL));
        ZaltarenSdk.locationManager().requestLocationUpdates(new LocationRequest.Builder().buildingIdentifier("7")
                .useBle(true).useWifi(true).build(), listener);
        runFor(1500);
        // The configuration, then the providers' status, as the core receives them.
        assertEquals(List.of("CONFIG", "STATUS"), messages.subList(0, 2));

        // With Wi-Fi to go on with, Bluetooth off is a status, not an error.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        runFor(200);
        assertTrue(statuses.contains(LocationStatus.BLE_SENSOR_DISABLED_BY_USER));

        shadowOf(gps).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        // The status can come later than the provider change, so the loop polls up to 60 times.
        // Each round is a 50 ms sleep plus one 100 ms looper step, and the loop stops early once
        // the status appears.
        for (int i = 0; i < 60 && !statuses.contains(LocationStatus.LOCATION_DISABLED); i++) {
            Thread.sleep(50);
            runFor(100);
        }
        assertTrue(statuses.contains(LocationStatus.LOCATION_DISABLED));

        ZaltarenSdk.locationManager().removeUpdates(listener);
        dashboard.stop();
    }
}
