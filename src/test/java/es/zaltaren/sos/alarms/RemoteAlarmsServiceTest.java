/*
 * Sends RemoteAlarmsService a Firebase message whose "alarm" data holds the JSON of an alarm from
 * another device. It then checks that exactly one notification is posted and that the whole alarm
 * is stored as the current alarm in AppSettings. A signed-in dashboard server runs while the
 * message is handled and is stopped before the assertions.
 */
package es.zaltaren.sos.alarms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;

import alarm.Alarm;
import alarm.LocationType;
import app.sos.AppSettings;
import com.google.firebase.messaging.RemoteMessage;
import dashboard.DashboardServer;
import es.zaltaren.sdk.SdkTestSupport;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An alarm pushed from another device of the organisation. */
@RunWith(RobolectricTestRunner.class)
public class RemoteAlarmsServiceTest {

    @Test
    public void aPushedAlarmIsNotifiedAndKeptWholeForTheMainScreen() throws Exception {
        DashboardServer dashboard = SdkTestSupport.startSignedIn();
        // The id and device_id are put over the alarm's own JSON, so the stored copy can be told
        // apart by its id "9".
        JSONObject pushed = new Alarm(LocationType.INDOOR, "u-102", 3, 4, 40.4169, -3.7036, 7, 72, "danger",
                Map.of()).toJson().put("id", "9").put("device_id", "another-phone");
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

        Robolectric.buildService(RemoteAlarmsService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("alarms").addData("alarm", pushed.toString()).build());
        // Polls at most 100 times: each round moves the main looper on 50 ms and sleeps 10 ms of
        // real time so background work can post. It stops as soon as one notification exists.
        for (int i = 0; i < 100 && shadowOf(notifications).size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        dashboard.stop();

        assertEquals(1, shadowOf(notifications).size());
        // Reading the stored JSON back through Alarm.fromJson checks that the alarm survived
        // whole: its id and the floor identifier "72" given when it was built.
        Alarm stored = Alarm.fromJson(new JSONObject(new AppSettings(RuntimeEnvironment.getApplication()).getCurrentAlarm()));
        assertEquals("9", stored.getId());
        assertEquals("72", stored.getPoint().getFloorIdentifier());
    }
}
