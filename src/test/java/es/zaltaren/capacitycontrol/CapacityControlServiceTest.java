/*
 * Feeds PositioningState a real-time snapshot with a chosen number of users in room g72, starts
 * CapacityControlService, and reads back the notification it posts. Each run cancels earlier
 * notifications first, so a missing one means this run posted nothing. The expected results are a
 * full-room message at 25 users, a warning at 20, and nothing at 19. With the intermediate-warning
 * preference off, 20 users post nothing.
 */
package es.zaltaren.capacitycontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.state.PositioningState;
import dashboard.DashboardServer;
import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Location;
import es.zaltaren.sdk.model.realtime.RealTimeData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Crowd control of the seed's meeting room g72 (max_capacity 25) on floor 72 of building 7. */
@RunWith(RobolectricTestRunner.class)
public class CapacityControlServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A location on floor 72 stamped with the current time, placing one user in the meeting room.
     */
    private static Location inMeetingRoom() {
        return new Location.Builder(new Point("7", "72", new Coordinate(40.41690, -3.70360),
                new CartesianCoordinate(0, 0))).time(System.currentTimeMillis()).build();
    }

    /** The text notified by a new service run with this many users in the room, or null. */
    private String notifiedWith(int users) throws InterruptedException {
        List<Location> locations = new ArrayList<>();
        for (int i = 0; i < users; i++) {
            locations.add(inMeetingRoom());
        }
        // One extra user on floor 71, outside the room, whom the expected counts leave out.
        locations.add(new Location.Builder(new Point("7", "71", new Coordinate(40.41675, -3.70385),
                new CartesianCoordinate(0, 0))).build());
        // The device's own location is placed in the room as well.
        PositioningState.setLocation(inMeetingRoom());
        PositioningState.setRealTimeData(new RealTimeData(locations));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Clears the previous run's notification so the wait below does not end on it.
        notifications.cancelAll();
        Robolectric.buildService(CapacityControlService.class).create().startCommand(0, 1);
        // Up to 100 rounds of 100 ms looper time plus 20 ms of real sleep, ending as soon as
        // anything is posted.
        for (int i = 0; i < 100 && shadowOf(notifications).size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Notification notification = shadowOf(notifications).getNotification(CapacityControlService.NOTIFICATION_ID);
        // Null when the service posted nothing under NOTIFICATION_ID within the wait.
        return notification == null ? null : shadowOf(notification).getContentText().toString();
    }

    @Test
    public void aFullRoomIsNotifiedAndACloseOneOnlyWhenTheSettingsWarn() throws Exception {
        DashboardServer dashboard = SdkTestSupport.startSignedIn();

        assertEquals(app.getString(R.string.capacity_max_message), notifiedWith(25));
        assertEquals(app.getString(R.string.capacity_warning_message), notifiedWith(20));
        assertNull(notifiedWith(19));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_warn_intermediate_capacity), false).apply();
        assertNull(notifiedWith(20));
        dashboard.stop();
    }
}
