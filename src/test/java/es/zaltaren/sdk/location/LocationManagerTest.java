/*
 * Tests the public location manager as the app uses it. One listener puts locations, statuses and
 * errors into a single list in arrival order, so the assertions read entries by index. setUp
 * starts a new SDK with remote configuration off before each test. The tests cover a GPS fix
 * becoming an outdoor location until updates are removed, the permission error and the GPS-off
 * status, and geofence entry and exit from positions sent as the location service's local
 * broadcast. The last test checks that building data prefetched from a dashboard stub lands in the
 * disk cache. runFor advances the main looper in 500 ms steps without sleeping.
 */
package es.zaltaren.sdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.internal.ServiceLocator;
import es.zaltaren.sdk.model.location.Location;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dashboard.DashboardServer;

import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Positions from ZaltarenSdk.locationManager(), as the app requests them. */
@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {
    /**
     * Mixing the three kinds in one list checks their order too. For example, the first test
     * expects STARTED at 0, the fix at 1 and STOPPED at 2.
     */
    private final List<Object> received = new ArrayList<>();
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            received.add(location);
        }

        @Override
        public void onStatusChanged(LocationStatus status) {
            received.add(status);
        }

        @Override
        public void onError(Error error) {
            received.add(error);
        }
    };
    private Application app;
    private android.location.LocationManager androidLocation;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The context is cleared so that init() sets the SDK up again for every test.
        ServiceLocator.applicationContext = null;
        ZaltarenSdk.init(app);
        ZaltarenSdk.configuration().setUseRemoteConfig(false);
        androidLocation = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Steps of 500 ms: runFor(2000) makes four idles and runFor(500) makes one. There is no sleep,
     * so background threads get only the time the idles take.
     */
    private void runFor(long millis) {
        for (long t = 0; t < millis; t += 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Test
    public void aGpsFixReachesTheListenerAsAnOutdoorLocationUntilUpdatesAreRemoved() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(androidLocation).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        LocationManager locationManager = ZaltarenSdk.locationManager();
        locationManager.requestLocationUpdates(new LocationRequest.Builder().build(), listener);
        runFor(500);
        assertTrue(locationManager.isRunning());
        assertEquals(LocationStatus.STARTED, received.get(0));

        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.4168);
        fix.setLongitude(-3.7038);
        fix.setAccuracy(8f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(androidLocation).simulateLocation(fix);
        runFor(2000);
        Location location = (Location) received.get(1);
        assertTrue(location.isOutdoor());
        assertEquals(40.4168, location.getCoordinate().getLatitude(), 1e-9);
        assertEquals(8f, location.getAccuracy(), 0f);
        // Exactly two entries, so the fix produced one location and no status.
        assertEquals(2, received.size());

        // The STOPPED status and isRunning() false are checked without running the looper, so both
        // must hold as soon as removeUpdates returns.
        locationManager.removeUpdates(listener);
        assertFalse(locationManager.isRunning());
        assertEquals(LocationStatus.STOPPED, received.get(2));
    }

    @Test
    public void withoutPermissionTheRequestFailsWith8001AndWithGpsOffThereIsNoOutdoorLocation() {
        // No permission has been granted yet, and error 8001 is read without running the looper,
        // so it arrives during the call.
        ZaltarenSdk.locationManager().requestLocationUpdates(new LocationRequest.Builder().build(), listener);
        assertEquals(8001, ((Error) received.get(0)).getCode());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(androidLocation).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        // With permission but GPS off, the second request reports NO_OUTDOOR_LOCATION at index 1,
        // after the earlier error, and positioning does not start.
        ZaltarenSdk.locationManager().requestLocationUpdates(new LocationRequest.Builder().build(), listener);
        runFor(500);
        assertEquals(LocationStatus.NO_OUTDOOR_LOCATION, received.get(1));
        assertFalse(ZaltarenSdk.locationManager().isRunning());
    }

    /** Sends a position as the location service does. */
    private void positionAt(double latitude, double longitude) throws InterruptedException {
        // Each injected position is timestamped at least 1.1 s after the one before.
        Thread.sleep(1100);
        // Building 7, floor 72, Cartesian origin. Only the geographic coordinate changes between
        // calls.
        Location location = new Location.Builder(new Point("7", "72", new Coordinate(latitude, longitude),
                new CartesianCoordinate(0, 0))).time(System.currentTimeMillis()).build();
        // Command 2 and a "location" extra copy the message that the location service broadcasts.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(LegacyZaltarenLocationService.ACTION_LOCATION)
                .putExtra("command", 2).putExtra("location", location));
        // 100 rounds of 500 ms of looper time plus 20 ms of sleep, about 50 s of looper time, give
        // the geofence check time to report.
        for (int i = 0; i < 100; i++) {
            runFor(500);
            Thread.sleep(20);
        }
    }

    @Test
    public void enteringAndLeavingTheBuildingsGeofencesIsReported() throws Exception {
        // The stub serves the seed file's data, and url() gives its address for the configuration.
        DashboardServer dashboard = new DashboardServer(Paths.get("stubs/dashboard/seed.json"), 0);
        dashboard.start();
        ZaltarenSdk.configuration().setDashboardURL(dashboard.url());
        ZaltarenSdk.configuration().setUserCredentials("guard@demo.example", "patrol-1");
        List<String> events = new ArrayList<>();
        ZaltarenSdk.locationManager().setGeofenceListener(new GeofenceListener() {
            @Override
            public void onEnteredGeofences(List<Geofence> geofences) {
                // Only the first geofence of each callback is recorded.
                events.add("in " + geofences.get(0).getIdentifier());
            }

            @Override
            public void onExitedGeofences(List<Geofence> geofences) {
                events.add("out " + geofences.get(0).getIdentifier());
            }
        });
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(androidLocation).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        ZaltarenSdk.locationManager().requestLocationUpdates(new LocationRequest.Builder().build(), listener);
        runFor(500);

        // Per the seed data, the first position lies inside geofence g72 and the second, about 36
        // m away, outside it.
        positionAt(40.41690, -3.70360);
        positionAt(40.41672, -3.70395);
        // The events were recorded during positionAt(), so stopping the stub before the assertion
        // loses none of them.
        dashboard.stop();
        assertEquals(List.of("in g72", "out g72"), events);
    }

    @Test
    public void startingPositioningPrefetchesTheAccountsBuildings() throws Exception {
        DashboardServer dashboard = new DashboardServer(Paths.get("stubs/dashboard/seed.json"), 0);
        dashboard.start();
        ZaltarenSdk.configuration().setDashboardURL(dashboard.url());
        ZaltarenSdk.configuration().setUserCredentials("guard@demo.example", "patrol-1");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(androidLocation).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        ZaltarenSdk.locationManager().requestLocationUpdates(new LocationRequest.Builder().build(), listener);

        File root = ServiceLocator.diskRepository.cacheStorage.rootDirectory;
        // The loop polls for up to 100 rounds until category 2's selected-state icon is cached.
        // The files checked after it are expected to be written no later than it is.
        for (int i = 0; i < 100 && !cached(new File(root, "common/poi_category/state-selected"), "2_room-selected.png"); i++) {
            runFor(500);
            Thread.sleep(50);
        }
        dashboard.stop();
        // The calibration model is unpacked with its date; the floor plans and the POI categories' icons are kept.
        File model = ServiceLocator.diskRepository.getModelDir("7");
        // The outdoor thresholds come out of the calibration model as stored JSON text, and
        // generation.txt holds the model's date as a millisecond count.
        assertEquals("{\"ThresholdWifi\": 180, \"ThresholdGPS\": 30}",
                new String(Files.readAllBytes(new File(model, "outdoor-thresholds.json").toPath()), StandardCharsets.UTF_8));
        assertEquals("1764579600000", new String(Files.readAllBytes(new File(model, "generation.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(cached(ServiceLocator.diskRepository.buildingDirectory("7"), "floor-72.png"));
        assertTrue(cached(new File(root, "common/poi_category/state-normal"), "1_entry.png"));
    }

    /** Whether the cache directory holds the file, under its name and expiry. */
    private static boolean cached(File directory, String name) {
        // list() gives null when the directory is missing, which counts as not cached. A name
        // matches when the file name begins with it and an underscore, e.g. "floor-72.png_"
        // followed by the expiry.
        String[] names = directory.list();
        return names != null && List.of(names).stream().anyMatch(file -> file.startsWith(name + "_"));
    }
}
