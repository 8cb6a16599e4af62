/*
 * Checks that the hard-button accessibility service broadcasts its send-alarm action only after a
 * key has stayed down long enough. The service is enabled through the default shared preferences,
 * then built and connected. The main looper's clock is then moved forward by hand, so each hold is
 * that much time passing with the key down or up. alarmsSent counts the broadcasts by their action
 * string.
 */
package app.accessibility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import es.zaltaren.mrm.tracker.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hard button sends the alarm once it is held for a second and a half. */
@RunWith(RobolectricTestRunner.class)
public class HardButtonAlarmServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void hold(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private long alarmsSent() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> "es.zaltaren.alarms.action_hard_button_send_alarm".equals(sent.getAction())).count();
    }

    @Test
    public void aShortPressSendsNothingAndOnlyAFullHoldSends() {
        // The enabling preference is written before the service is built and connected.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_enable_hard_button_alarm_service), true).apply();
        HardButtonAlarmService service = Robolectric.buildService(HardButtonAlarmService.class).create().get();
        service.onServiceConnected();

        // The first press lasts 1000 ms and is released, which is too short; 200 ms later a second
        // press starts its own count.
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 1015));
        hold(1000);
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 1015));
        hold(200);
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 1015));
        hold(400);
        // The second press has lasted only 400 ms so far, and the released first press left
        // nothing pending.
        assertEquals(0, alarmsSent());

        // The second press has now been down 400 + 1200 = 1600 ms, past the second and a half, so
        // exactly one broadcast has gone out.
        hold(1200);
        assertEquals(1, alarmsSent());
    }
}
