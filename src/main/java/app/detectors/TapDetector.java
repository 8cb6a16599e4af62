/*
 * Counts taps from accelerometer readings and sends a package-limited broadcast once requiredTaps
 * taps follow each other closely enough. A first-order high-pass filter removes gravity from each
 * reading, and the last three filtered values per axis are kept so the middle z value can be
 * tested as a peak. A positive and a negative z peak within 150 ms drive transitionTable to a
 * candidate tap. The candidate counts only if its peak-to-peak size exceeds amplitudeThreshold and
 * x and y stay under 80% of the positive peak. Taps chain when each comes 100–350 ms after the
 * previous one, and a longer pause drops the count.
 */
package app.detectors;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TapDetector {
    private final static String TAG = "TapDetector";

    public SensorManager sensorManager;
    public final Context context;
    public final int requiredTaps;
    public final int sensibility;

    /**
     * Rows are selected by peak sign (0 positive, 1 negative) and columns by current state. From
     * idle, a positive peak gives 1 and a negative peak gives 2. The opposite peak after either
     * gives 3, a candidate. A second positive after 1 stays at 1, and a second negative after 2
     * gives 1.
     */
    public static final int[][] transitionTable = {{1, 1, 3},
            { 2, 3, 1}};

    public long lastTimestamp;
    public int tapCount;

    /**
     * Seconds since the last candidate was handled; this sets the 100–350 ms window between
     * counted taps.
     */
    public float timeSinceTap;
    public final float amplitudeThreshold;
    public final float peakThreshold;
    public final List<Float> zValues;
    public final List<Float> xValues;
    public final List<Float> yValues;
    /**
     * Seconds since the first peak of the current candidate, checked against the 150 ms limit.
     */
    public float tapTime;
    public float[] previousRaw;
    /**
     * Filter output per axis; it carries over between samples as the filter's feedback term.
     */
    public float[] highPassed = {0,0,0};

    public int state = 0;

    /**
     * Largest positive and most negative z peaks of the current candidate; both return to 0 on
     * every reset.
     */
    public float maxPeak;
    public float minPeak;
    public boolean running;

    public final SensorEventListener sensorListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                if (lastTimestamp != 0) {
                    float dT = (event.timestamp - lastTimestamp) * 1e-9f;
                    processSample(event.values, dT);
                }
                lastTimestamp = event.timestamp;
            }
        }
    };

    {
        // Runs before the constructor body, so each instance starts with zeroed filter state and
        // an idle state machine.
        previousRaw = new float[]{0, 0, 0};
        highPassed = new float[]{0, 0, 0};
        state = 0;
        maxPeak = 0;
        minPeak = 0;
    }

    private void processSample(float[] values, float dT) {
        // Only the very first sample seeds previousRaw, so the filter's first difference is zero
        // rather than the whole gravity reading; the lists are never emptied afterwards.
        if (zValues.isEmpty()) {
            previousRaw[0] = values[0];
            previousRaw[1] = values[1];
            previousRaw[2] = values[2];
        }

        updateFilter(values, dT);

        xValues.add(highPassed[0]);
        yValues.add(highPassed[1]);
        zValues.add(highPassed[2]);

        tapTime += dT;
        timeSinceTap += dT;

        // Peak tests look at the middle of three values, so nothing is decided until three
        // filtered samples exist.
        if (zValues.size() < 3) {
            return;
        }

        // Verificando si hay un pico positivo
        if (zValues.get(1) > peakThreshold && zValues.get(1) > zValues.get(0)
                && zValues.get(1) > zValues.get(2)) {
            // The middle z value is a local maximum above peakThreshold; a first peak from idle
            // starts the tapTime clock.
            maxPeak = Math.max(maxPeak, zValues.get(1));
            if (state == 0)
                tapTime = 0;
            state = transitionTable[0][state];
            // Verificando si hay un pico negativo
        } else if (zValues.get(1) < -peakThreshold && zValues.get(1) < zValues.get(0)
                && zValues.get(1) < zValues.get(2)) {
            minPeak = Math.min(minPeak, zValues.get(1));
            if (state == 0)
                tapTime = 0;
            state = transitionTable[1][state];
        }

        // Descubrimos un Tap
        if (state == 3) {
            // With sensitivity 5, the peak-to-peak z size must exceed 20, and the largest |x| and
            // |y| over the last three samples must stay below 80% of maxPeak.
            if (maxPeak - minPeak > amplitudeThreshold && maxAbs(xValues) < maxPeak * 0.80
                    && maxAbs(yValues) < maxPeak * 0.80) {
                // The first tap always counts. A later tap extends the run only if it comes
                // 100–350 ms after the previous candidate; otherwise the run restarts at 1.
                if (tapCount == 0 || (timeSinceTap > 0.100 && timeSinceTap < 0.350f)) {
                    tapCount++;
                } else {
                    tapCount = 1;
                }
            }
            String.format("%s taps detected", tapCount);
            // The machine resets whether or not the candidate was accepted.
            timeSinceTap = 0;
            tapTime = 0;
            state = 0;
            maxPeak = 0;
            minPeak = 0;
        }

        if (tapCount >= requiredTaps) {
            notifyTap();
            // The count and the machine restart after notifying, while timeSinceTap keeps running.
            tapCount = 0;
            tapTime = 0;
            state = 0;
            maxPeak = 0;
            minPeak = 0;
        }

        // A pause longer than 350 ms since the last candidate drops any partial run.
        if (timeSinceTap > 0.35f) {
            tapCount = 0;
            timeSinceTap = 0;
        }

        // A half tap, meaning one peak without its opposite within 150 ms, is discarded.
        if ((state == 1 || state == 2) && tapTime > 0.150) {
            tapTime = 0;
            state = 0;
            maxPeak = 0;
            minPeak = 0;
        }

        // Trimming to three keeps indexes 0, 1 and 2 as the newest samples for the next peak test.
        if (zValues.size() > 3)
            zValues.remove(0);
        if (xValues.size() > 3)
            xValues.remove(0);
        if (yValues.size() > 3)
            yValues.remove(0);
    }

    // Aplicando un filtro paso alto
    private void updateFilter(float[] rawSample, float timeStep) {
        // Gain is RC/(RC+dT) with RC fixed at 0.015915494 s; at dT 0.005 s the gain is about 0.76,
        // and longer gaps between events give a smaller gain.
        float gain = (0.015915494f / (timeStep + 0.015915494f));

        // Each output is gain times the sum of the previous output and the change in raw input, so
        // a steady input such as gravity decays toward zero.
        highPassed[0] = gain * highPassed[0] + gain * (rawSample[0] - previousRaw[0]);
        highPassed[1] = gain * highPassed[1] + gain * (rawSample[1] - previousRaw[1]);
        highPassed[2] = gain * highPassed[2] + gain * (rawSample[2] - previousRaw[2]);

        previousRaw[0] = rawSample[0];
        previousRaw[1] = rawSample[1];
        previousRaw[2] = rawSample[2];
    }

    /**
     * Starts at 0, so an empty list returns 0.
     */
    private float maxAbs(List<Float> values) {
        float max = 0;
        for (Float value : values)
            max = Math.max(max, Math.abs(value));
        return max;
    }

    private void notifyTap() {
        Log.i(TAG, "TapTapTap has been detected");
        Intent intent = new Intent("es.zaltaren.inertial.eventsdetection.tap_detection");
        // Delivery is limited to this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * requiredTaps below 1 becomes 1, and sensitivity is clamped to 0–10.
     */
    public TapDetector(Context context, int requiredTaps, int sensitivity) {

        if (requiredTaps < 1) {
            requiredTaps = 1;
            android.util.Log.w("TapDetector", "Invalid number of taps. Setting to 1");
        }

        if (sensitivity < 0) {
            sensitivity = 0;
            android.util.Log.w("TapDetector", "Invalid sensibility. Setting to " + sensitivity);
        } else if (sensitivity > 10) {
            sensitivity = 10;
            android.util.Log.w("TapDetector", "Invalid sensibility. Setting to " + sensitivity);
        }

        this.context = context;

        this.requiredTaps = requiredTaps;
        this.sensibility = sensitivity;
        // Higher sensitivity lowers both thresholds: sensitivity 0 gives amplitude 30 and peak 10,
        // while 10 gives amplitude 10 and peak about 3.33.
        amplitudeThreshold = (10 - sensitivity) * 2 + 10;
        peakThreshold = amplitudeThreshold / 3f;

        this.tapCount = 0;
        zValues = new ArrayList<>();
        xValues = new ArrayList<>();
        yValues = new ArrayList<>();
        tapTime = 0;
        timeSinceTap = 0;
    }

    public void start() {
        // Nos aseguramos que se para el detector antes de volver a llamar
        stop();
        android.util.Log.i(TAG, String.format("Started Tap Detector with requiredTaps=%s and sensibility=%s",
                requiredTaps, sensibility));
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // Samples as fast as the device allows, since peaks come from three consecutive
            // readings and a half tap must complete within 150 ms.
            sensorManager.registerListener(sensorListener, sensor,
                    SensorManager.SENSOR_DELAY_FASTEST);
        }
        // Set even without an accelerometer, in which case no samples arrive.
        running = true;
    }

    public void stop() {
        // Verificamos si ya se ha parado el detector
        if (sensorManager != null && running) {
            android.util.Log.i(TAG, "Stopped Tap Detector");
            sensorManager.unregisterListener(sensorListener);
            running = false;
        }
    }
}
