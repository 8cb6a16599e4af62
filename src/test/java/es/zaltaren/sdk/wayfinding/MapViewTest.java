/*
 * Exercises MapView's JavaScript bridge. The test takes the MessageBridge that is registered on
 * the web view under MapViewBinder.BRIDGE_NAME and posts JSON messages to it as the page would. A
 * map-ready message must fire the load listener. A directions request and a navigation request
 * must come back as JavaScript evaluated on the page, which answer() finds by polling the last
 * evaluated script for a message-type marker.
 */
package es.zaltaren.sdk.wayfinding;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dashboard.DashboardServer;

import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sdk.internal.MapViewBinder;
import es.zaltaren.sdk.internal.MessageBridge;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web map's page talking to the SDK through the bridge that MapView registers. */
@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    /**
     * Only the most recently evaluated script is looked at. After 200 rounds (10 s of looper time)
     * it gives up and returns null.
     */
    private static String answer(ShadowWebView page, String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            String script = page.getLastEvaluatedJavascript();
            if (script != null && script.contains(prefix)) {
                return script;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void thePagesRequestsReachTheSdkAndTheirRoutesComeBack() throws Exception {
        DashboardServer dashboard = SdkTestSupport.startSignedIn();
        try {
            MapView map = new MapView(RuntimeEnvironment.getApplication());
            List<String> loaded = new ArrayList<>();
            map.setOnMapViewLoadListener(() -> loaded.add("ready"));
            ShadowWebView page = shadowOf(map);
            MessageBridge bridge = (MessageBridge) page.getJavascriptInterface(MapViewBinder.BRIDGE_NAME);

            bridge.postMessage("{\"type\": \"app.map_is_ready\"}");
            // Idling runs whatever the bridge posted to the main looper before the listener is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(loaded.contains("ready"));

            // One request, from (4, 2) on floor 71 of building 7 to POI 702, is reused for both
            // directions and navigation.
            String request = "{\"from\": {\"buildingIdentifier\": \"7\", \"floorIdentifier\": \"71\", \"x\": 4, \"y\": 2},"
                    + " \"poiToIdentifier\": \"702\"}";
            bridge.postMessage("{\"type\": \"directions.requested\", \"payload\": {\"identifier\": \"r1\","
                    + " \"directionsRequest\": " + request + "}}");
            String directions = answer(page, "\"directions.update\"");
            // The script is passed as the failure message, so a failing run shows what the page
            // received. "r1" must be echoed back as the identifier.
            assertTrue(directions, directions.contains("\"identifier\":\"r1\"") && directions.contains("CHANGE_FLOOR"));

            // An empty navigationRequest object leaves every navigation option at its default.
            bridge.postMessage("{\"type\": \"navigation.requested\", \"payload\": {\"directionsRequest\": " + request
                    + ", \"navigationRequest\": {}}}");
            String navigation = answer(page, "\"navigation.start\"");
            assertTrue(navigation, navigation.contains("\"type\":\"CHOOSE_SHORTEST\""));
        } finally {
            // The stub is stopped even when an assertion fails.
            dashboard.stop();
        }
    }
}
