/*
 * Drives the tap and fall detectors that DetectorManager starts by pushing accelerometer events
 * through Robolectric's shadow sensor manager, then checks which detection actions were broadcast.
 * setUp registers an accelerometer and clears the DetectorManager singleton, so each test gets a
 * fresh manager. send moves one shared nanosecond timestamp forward, so samples stay in order
 * across calls within a test.
 */
package app.detectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;
import java.util.stream.Collectors;

/** Accelerometer samples reach the detectors that DetectorManager starts. */
@RunWith(RobolectricTestRunner.class)
public class DetectorsTest {
    private static final String TAP = "es.zaltaren.inertial.eventsdetection.tap_detection";
    private static final String FALL = "es.zaltaren.inertial.eventsdetection.fall_detection";

    private Application app;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    /**
     * Nanoseconds. send adds the step before each event, so the first sample lands at 1 s plus one
     * step.
     */
    private long timestamp = 1_000_000_000L;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        // Resetting the static instance keeps a manager built in one test, with its listeners,
        // from serving the next.
        DetectorManager.instance = null;
    }

    /** Sends count samples of (x, y, z) spaced by stepNanos. */
    private void send(int count, long stepNanos, float x, float y, float z) {
        for (int i = 0; i < count; i++) {
            timestamp += stepNanos;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer)
                    .setTimestamp(timestamp)
                    .setValues(new float[] {x, y, z})
                    .build());
        }
    }

    private List<String> broadcasts() {
        return shadowOf(app).getBroadcastIntents().stream()
                .map(Intent::getAction).collect(Collectors.toList());
    }

    /** One knock: a sharp push and pull on z at 200 Hz, then 200 ms of rest. */
    private void knock() {
        send(1, 5_000_000L, 0, 0, 24.8f);
        send(1, 5_000_000L, 0, 0, -5.2f);
        // 40 samples 5 ms apart make the 200 ms of rest at 9.8 on z.
        send(40, 5_000_000L, 0, 0, 9.8f);
    }

    @Test
    public void threeKnocksGiveOneTapBroadcast() {
        DetectorManager.getInstance(app).startTapDetection(3, 5);
        // Ten resting samples, 50 ms in all, come before the first knock.
        send(10, 5_000_000L, 0, 0, 9.8f);

        knock();
        knock();
        // Two knocks of the three asked for give no broadcast yet.
        assertEquals(0, broadcasts().size());
        knock();
        assertEquals(List.of(TAP), broadcasts());

        // After stop, three more knocks add nothing, so the count stays at the single earlier
        // broadcast.
        DetectorManager.getInstance(app).stopTapDetection();
        knock();
        knock();
        knock();
        assertEquals(1, broadcasts().size());
    }

    @Test
    public void fallThenLyingStillGivesFallBroadcast() throws InterruptedException {
        DetectorManager.getInstance(app).startFallDetection(0.5f, 10);
        // 62,500,000 ns is 1/16 s.
        long tick = 62_500_000L; // 16 samples a second
        Thread.sleep(600); // the detector keeps one orientation sample per 500 ms of wall clock
        send(16, tick, 0, 0, 9.8f); // upright
        send(6, tick, 0, 0, 1f); // free fall
        send(4, tick, 0, 20f, 20f); // impact
        Thread.sleep(600);
        send(100, tick, 9.8f, 0, 0); // on its side, still
        assertTrue(broadcasts().isEmpty());
        // The 100 + 80 samples are 180 / 16 = 11.25 s on its side; the first 100 alone are 6.25 s,
        // short of the 10 passed to startFallDetection.
        send(80, tick, 9.8f, 0, 0); // past the 10 s lie time
        assertEquals(List.of(FALL), broadcasts());
    }
}
