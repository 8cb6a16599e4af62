/*
 * Runs the SDK's building prefetch against a local dashboard server and returns the single message
 * or Error it ends with. The helper builds a BuildingPrefetcher from the network settings and
 * gives it the same handler as the fetch callback. It then starts fetchBuildings and pumps the
 * Robolectric main looper until that handler records an outcome. One test covers an account whose
 * building has no calibration model, the other an account with no buildings at all.
 */
package es.zaltaren.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dashboard.DashboardServer;

import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The prefetch of an account's buildings, from its list of buildings to its outcome. */
@RunWith(RobolectricTestRunner.class)
public class BuildingPrefetchTest {

    /** Prefetches the buildings of the signed-in account, without images, and gives the outcome. */
    private static Object prefetch() throws Exception {
        return prefetch(false);
    }

    /** Prefetches the buildings of the signed-in account, with or without images, and gives the outcome. */
    private static Object prefetch(boolean images) throws Exception {
        // The handler appends here, and only the first entry is returned. Later callbacks, if any,
        // are ignored.
        List<Object> outcome = new ArrayList<>();
        Handler<String> handler = new Handler<String>() {
            @Override
            public void onSuccess(String result) {
                outcome.add(result);
            }

            @Override
            public void onFailure(Error error) {
                outcome.add(error);
            }
        };
        NetworkSettings.Builder options = new NetworkSettings.Builder();
        // With preloadImages set, the test expects the prefetch to end with the POI categories
        // message instead of the info message.
        options.preloadImages = images;
        NetworkSettings settings = new NetworkSettings(options);
        BuildingPrefetcher prefetcher = new BuildingPrefetcher(new ArrayList<>(), settings);
        // The prefetcher's completion handler and the fetch callback share one handler, so
        // whichever path ends the prefetch lands in outcome.
        prefetcher.completionHandler = handler;
        ServiceLocator.serviceClient.fetchBuildings(settings, new BuildingsPrefetchCallback(handler, prefetcher));
        // Callbacks posted to the paused main looper only run when it is idled. Each pass advances
        // it 50 ms and sleeps 20 ms so background threads can post. After 200 passes with nothing
        // recorded, outcome.get(0) throws IndexOutOfBoundsException.
        for (int i = 0; i < 200 && outcome.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return outcome.get(0);
    }

    @Test
    public void aBuildingWithoutCalibrationModelIsNoErrorAndGetsNoModel() throws Exception {
        DashboardServer dashboard = SdkTestSupport.startSignedIn();
        // Switches the SDK to a second seeded account, whose only building is 9.
        ZaltarenSdk.configuration().setUserCredentials("staff@other.example", "other-1");
        try {
            assertEquals("Info downloaded correctly", prefetch());
            // Building 9 has no calibration model, so the prefetch still reports success but
            // writes no model directory for it.
            assertFalse(ServiceLocator.diskRepository.getModelDir("9").exists());
            // Its organisation has no POI categories, whose icons end the prefetch with images.
            assertEquals("Poi categories downloaded", prefetch(true));
        } finally {
            dashboard.stop();
        }
    }

    @Test
    public void anAccountWithoutBuildingsFailsWith8007() throws Exception {
        // Reads the seed, empties its buildings array and writes the result to a temporary file.
        // The server then starts with an account that has no buildings, and the seed on disk stays
        // unchanged.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/dashboard/seed.json")), "UTF-8"));
        seed.put("buildings", new JSONArray());
        Path seedFile = Files.createTempFile("seed", ".json");
        Files.write(seedFile, seed.toString().getBytes("UTF-8"));
        DashboardServer dashboard = SdkTestSupport.startSignedIn(seedFile);
        try {
            // With no buildings, the outcome is an Error and not a message string; the cast fails
            // if it isn't.
            assertEquals(8007, ((Error) prefetch()).getCode());
        } finally {
            dashboard.stop();
        }
    }
}
