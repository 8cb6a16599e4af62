/*
 * Robolectric tests of the alarm start-up. One checks that the application's start has started the
 * alarm service and then the hard-button service, and that the alarm service, fed a knock pattern
 * from a fake accelerometer, broadcasts a tap detection. The other turns alarms off in the default
 * preferences and checks that AlarmSetup then starts no service.
 */
package alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import app.accessibility.HardButtonAlarmService;
import app.detectors.DetectorManager;
import app.sos.AppSettings;
import app.sos.ServiceLauncher;
import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sos.AlarmService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlarmSetupTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the static detector manager so that no instance from an earlier test carries
        // over.
        DetectorManager.instance = null;
    }

    @Test
    public void applicationStartStartsTheAlarmServicesWhoseTapDetectorBroadcasts() {
        // Services started by the application's own start are read in order: the alarm service
        // first, then the hard-button service.
        assertEquals(AlarmService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(HardButtonAlarmService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        // The sensor is added to the shadow manager before the service is created and started.
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        // Still, then three knocks on the back 200 ms apart, sampled at 200 Hz.
        float[] zs = new float[10 + 3 * 42];
        // Ten still samples at 9.8, then three blocks of 42 samples, each opening with a spike to
        // 24.8 followed by a dip to -5.2.
        Arrays.fill(zs, 9.8f);
        for (int knock = 0; knock < 3; knock++) {
            zs[10 + 42 * knock] = 24.8f;
            zs[11 + 42 * knock] = -5.2f;
        }
        long time = 1_000_000_000L;
        for (float z : zs) {
            // Each sample is 5,000,000 ns, or 5 ms, later than the one before, starting from 1 s,
            // so the 136 samples span 680 ms.
            time += 5_000_000L;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setTimestamp(time).setValues(new float[] {0, 0, z}).build());
        }
        // The first broadcast sent must be the tap detection; an empty list would make this throw.
        Intent tap = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("es.zaltaren.inertial.eventsdetection.tap_detection", tap.getAction());
    }

    @Test
    public void alarmsOffStartNothing() {
        // apply updates the preference in memory at once, so AlarmSetup reads it as false right
        // away.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_enable_alarms), false).apply();

        // Clears the services started by the application's own start, so only AlarmSetup's calls
        // can show up.
        shadowOf(app).clearStartedServices();
        AlarmSetup.init(app, new AppSettings(app), new ServiceLauncher());

        assertNull(shadowOf(app).getNextStartedService());
    }
}
