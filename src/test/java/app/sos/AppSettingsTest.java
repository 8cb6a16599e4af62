/*
 * Tests AppSettings on a Robolectric application. The dashboard options come from a resource list
 * as name and address pairs. resetCredentials keeps the user, password and PIN, returns the
 * realtime interval to NORMAL and clears the current alarm.
 */
package app.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.util.Pair;

import es.zaltaren.sdk.location.LocationRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both fields belong to the test instance, so every test starts with new settings.
     */
    private final AppSettings settings = new AppSettings(app);

    @Test
    public void dashboardOptionsComeFromTheResourceList() {
        // Pair equality compares both parts, so the name and the address must each match.
        assertEquals(List.of(new Pair<>("Local dashboard", "http://127.0.0.1:8089/")),
                settings.getDashboardOptions());
    }

    @Test
    public void resetKeepsTheCredentialsAndPinButForgetsTheRest() {
        settings.setCredentials("guard@demo.example", "patrol-1");
        settings.setPinValue("4321");
        settings.setRealtimeUpdateInterval(LocationRequest.RealtimeUpdateInterval.SLOW);
        settings.setCurrentAlarm("{\"id\":1}");

        settings.resetCredentials();

        // The raw preference keys are read so the stored values are checked directly.
        assertEquals("guard@demo.example", settings.getStringPref("es.zaltaren.sos.USER", null));
        assertEquals("patrol-1", settings.getStringPref("es.zaltaren.sos.PASSWD", null));
        // The argument is what getPin falls back to, so getting 4321 rather than 1234 proves the
        // PIN survived the reset.
        assertEquals("4321", settings.getPin("1234"));
        assertEquals(LocationRequest.RealtimeUpdateInterval.NORMAL, settings.getRealtimeUpdateInterval());
        // The stored alarm no longer holds the id field once the reset has run.
        assertFalse(settings.getCurrentAlarm().contains("id"));
    }
}
