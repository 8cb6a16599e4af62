/*
 * Checks that EventPresenter records two occurrences on the local dashboard server, one when an
 * event is marked seen and one when the event is clicked, and that the click shows the event on
 * its view. The view only records the calls it receives. awaitOccurrences waits on both sides: the
 * server's recorded count and the answer delivered back through the main looper. The second
 * occurrence must carry the event id and the SDK's device id.
 */
package app.proximity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dashboard.DashboardServer;
import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.v1.ZaltarenEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The event panel's presenter tells the dashboard when an event is met and when it is opened. */
@RunWith(RobolectricTestRunner.class)
public class EventPresenterTest {

    /**
     * idleFor advances only Robolectric's paused main looper, while Thread.sleep gives the real
     * network threads time, so each round does both. The first loop stops once the server holds
     * count occurrences or after 200 rounds.
     */
    private static void awaitOccurrences(DashboardServer dashboard, int count) throws InterruptedException {
        for (int i = 0; i < 200 && dashboard.occurrences().size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        for (int i = 0; i < 20; i++) { // the answer reaches the presenter after the server records it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void aSeenEventIsRecordedAndOpeningItShowsItAndRecordsTheOpening() throws Exception {
        DashboardServer dashboard = SdkTestSupport.startSignedIn();
        List<String> shown = new ArrayList<>();
        // The expected list holds "attached" once, before "event", so the presenter attaches
        // itself to its view before showing anything.
        EventPresenter presenter = new EventPresenter(new EventView() {
            @Override
            public void attach(EventPresenter attached) {
                shown.add("attached");
            }

            @Override
            public void showEvent() {
                shown.add("event");
            }

            @Override
            public void showDialog(String title, String text) {
            }

            @Override
            public void showToast(String text) {
            }
        });
        ZaltarenEvent event = new ZaltarenEvent();
        event.setId(31);

        // Only the id is set on the event; that is all the dashboard occurrence is checked for.
        presenter.markSeen(event);
        awaitOccurrences(dashboard, 1);
        presenter.onEventClicked();
        awaitOccurrences(dashboard, 2);
        dashboard.stop();

        assertEquals(List.of("attached", "event"), shown);
        // Index 1 is the occurrence sent by the click, since the seen one was recorded first.
        JSONObject clicked = dashboard.occurrences().get(1);
        assertEquals(31, clicked.getInt("event_id"));
        // The device id is sent as its decimal string under this key.
        assertEquals(String.valueOf(ZaltarenSdk.getDeviceID()), clicked.getString("encoded_macaddr"));
    }
}
