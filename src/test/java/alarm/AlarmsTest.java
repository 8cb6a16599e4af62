/*
 * Robolectric tests of where alarms come from, how they are sent and how they are serialized. Tap,
 * fall and hard-button broadcasts reach a registered listener as panic, deadman and send, and stop
 * reaching it after unregister. Alarms sent through AlarmSender to a local stub dashboard are
 * stored for a known user and refused with 403 for an unknown one. An alarm built, turned to JSON
 * and parsed back keeps its location, building and properties.
 */
package alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.sos.AppSettings;
import es.zaltaren.sdk.ZaltarenSdk;

import dashboard.DashboardServer;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void detectorAndButtonBroadcastsReachTheRegisteredListener() {
        List<String> heard = new ArrayList<>();
        // The listener only appends a label for each callback, so the list records both which
        // callbacks ran and in what order.
        AlarmSource source = new AlarmSource(new AppSettings(app));
        source.register(new AlarmSource.Listener() {
            @Override
            public void onPanic() {
                heard.add("panic");
            }

            @Override
            public void onDeadman() {
                heard.add("deadman");
            }

            @Override
            public void onSendAlarm() {
                heard.add("send");
            }
        });

        app.sendBroadcast(new Intent(AlarmSource.TAP_DETECTED).setPackage(app.getPackageName()));
        app.sendBroadcast(new Intent(AlarmSource.FALL_DETECTED).setPackage(app.getPackageName()));
        app.sendBroadcast(new Intent(AlarmSource.HARD_BUTTON));
        // Broadcast receivers run on the main looper, so nothing is heard until it is idled; the
        // labels follow the order of the broadcasts sent.
        ShadowLooper.idleMainLooper();
        source.unregister();
        // Sent after unregistering, and the final check shows it adds nothing, so exactly three
        // labels remain.
        app.sendBroadcast(new Intent(AlarmSource.TAP_DETECTED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("panic", "deadman", "send"), heard);
    }

    private String send(Alarm alarm) throws Exception {
        // The future turns the asynchronous callback into a value the test can wait for; an error
        // completes it with the message, a success with "sent".
        CompletableFuture<String> result = new CompletableFuture<>();
        AlarmSender.getInstance().send(alarm, new AlarmSender.Callback() {
            @Override
            public void onError(String errorMessage) {
                result.complete(errorMessage);
            }

            @Override
            public void onSuccess() {
                result.complete("sent");
            }
        });
        // Waits at most ten seconds; a callback that never comes fails the test with a
        // TimeoutException.
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void sentAlarmsReachTheDashboardAndUnknownUsersAreRefused() throws Exception {
        DashboardServer dashboard = new DashboardServer(Paths.get("stubs/dashboard/seed.json"), 0);
        dashboard.start();
        try {
            ZaltarenSdk.init(app);
            // Points the SDK at the stub so AlarmSender's requests reach it; the finally block
            // stops the stub even when an assertion fails.
            ZaltarenSdk.configuration().setDashboardURL(dashboard.url());

            assertEquals("sent", send(new Alarm(LocationType.INDOOR, "u-101", 12.5, 8, 40.4167,
                    -3.7038, 7, 71, "danger", Map.of("floor_name", "Ground floor"))));
            // The unknown user id is refused, and the error message must carry the 403 status.
            assertTrue(send(new Alarm(LocationType.INDOOR, "nobody", 0, 0, 0, 0, 7, 71, "danger",
                    Map.of())).contains("403"));

            JSONObject received = dashboard.alarms().get(0);
            // Exactly one alarm is stored, so the refused one never entered the stub's list.
            assertEquals(1, dashboard.alarms().size());
            assertEquals("1", received.getString("organization_id"));
            assertEquals(String.valueOf(ZaltarenSdk.getDeviceID()), received.getString("device_id"));
            Alarm arrived = Alarm.fromJson(received);
            assertEquals("1", arrived.getId());
            assertEquals("danger", arrived.getField("reason"));
        } finally {
            dashboard.stop();
        }
    }

    @Test
    public void alarmKeepsItsPlaceAndPropertiesThroughJson() throws Exception {
        // The round trip, as the assertions trace it, returns the argument 7 as the building id,
        // the indoor 72 as floor identifier "72" and the indoor 4 as the Y coordinate.
        Alarm outdoor = Alarm.fromJson(new Alarm(LocationType.OUTDOOR, "u-101", 0, 0, 40.4, -3.7,
                7, 0, "deadman", Map.of("geofence_name", "Gate")).toJson());
        Alarm indoor = Alarm.fromJson(new Alarm(LocationType.INDOOR, "u-101", 3, 4, 40.4, -3.7,
                7, 72, "stationary", Map.of()).toJson());

        assertTrue(outdoor.getPoint().isOutdoor());
        assertEquals(7, outdoor.getBuildingId());
        assertEquals("Gate", outdoor.getProperty("geofence_name"));
        assertEquals("72", indoor.getPoint().getFloorIdentifier());
        assertEquals(4.0, indoor.getPoint().getCartesianCoordinate().getY(), 0);
        // A property missing from the empty map reads back as null rather than failing.
        assertNull(indoor.getProperty("geofence_name"));
    }
}
