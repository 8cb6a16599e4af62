/*
 * Detects a fall from accelerometer readings and announces it with a broadcast limited to the
 * app's own package. The listener turns event timestamps into seconds and passes each reading to
 * processSample. processSample keeps three rolling windows: recentSamples takes one reading every
 * half second to compare orientation over a long span, while magnitudes and samples take one
 * reading every 0.0625 s, and each of those readings is classified into the states history. A fall
 * is reported when a still period lasting lieTime seconds coincides with a history that holds both
 * a low and a high reading, the current reading is not almost entirely along z, and the
 * orientation has turned past angleThreshold. start must run before samples arrive because it
 * creates states.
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

public class FallDetector {
    private final static String TAG = "FallDetector";

    /**
     * Values are in the accelerometer's m/s²; a device at rest reads near gravity, about 9.8, so
     * readings under 7 count as low and readings over 16 count as high.
     */
    public static float defaultLowerThreshold = 7f;
    public static float defaultUpperThreshold = 16f;
    /**
     * Default is 30 seconds of stillness; the constructor clamps any given lieTime to 10–120
     * seconds.
     */
    public static float defaultLieTime = .5f * 60; // .5'
    /**
     * Largest per-axis spread across the eight-sample window that still counts as lying still.
     */
    public static float defaultLieThreshold = .5f;
    /**
     * Minimum turn, in radians, between the oldest and newest orientation samples.
     */
    public static float defaultAngleThreshold = 1.3f;
    public static float defaultSensibility = .5f;

    public float lowerThreshold = defaultLowerThreshold;
    public float upperThreshold = defaultUpperThreshold;
    public float lieTime = defaultLieTime;
    public float lieThreshold = defaultLieThreshold;
    public float angleThreshold = defaultAngleThreshold;

    /**
     * At one entry per 0.0625 s, the eight-entry window covers half a second.
     */
    public static final int WINDOW_SIZE_BASE = Math.round(8);

    public Context context;
    public List<Integer> states;
    public boolean running;
    /**
     * Capacity of recentSamples, derived from lieTime in initialize.
     */
    public int windowSize;

    public List<Float> magnitudes;
    public List<Vector3> samples;
    public List<Vector3> recentSamples;

    /**
     * Seconds gathered since the last classification; reaching 0.0625 triggers the next one.
     */
    public float accumulatedTime = 0;
    /**
     * Countdown in seconds for the current still period; a fall may be reported once it is zero or
     * below.
     */
    public float lieElapsed = 0;
    /**
     * Nanosecond timestamp of the previous event; zero means no event yet, so the first event only
     * primes it.
     */
    public long lastTimestamp;
    public boolean lieStarted = false;
    /**
     * Wall-clock millis of the last recentSamples entry; initialize sets it to now, so the first
     * entry waits half a second.
     */
    public long lastSampleTime = 0L;
    public SensorManager sensorManager;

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
    public class Vector3 {
        public float x, y, z;

        public Vector3(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public Vector3(float[] values) {
            this.x = values[0];
            this.y = values[1];
            this.z = values[2];
        }

        public float getComponent(int component) {
            return component == 0 ? x : component == 1 ? y : component == 2 ? z : 0;
        }

        @Override
        public String toString() {
            return "[ " + x + ", " + y + ", " + z + " ]";
        }

    }

    /**
     * True when the history holds at least one low (0) and at least one high (1) entry, in any
     * order.
     */
    private boolean containsBothStates() {
        boolean has0 = false, has1 = false;

        for (Integer state : states) {
            if (state == 0)
                has0 = true;
            else if (state == 1)
                has1 = true;
        }

        return has0 && has1;
    }

    /**
     * After normalising the oldest and newest recentSamples entries, their dot product is the
     * cosine of the angle between them, and acos returns that angle in radians. With the default
     * 1.3, the turn must exceed about 74 degrees.
     */
    private boolean isAngleExceeded() {
        Vector3 first = normalize(recentSamples.get(0));
        Vector3 last = normalize(recentSamples.get(recentSamples.size() - 1));

        float dot = last.x * first.x + last.y * first.y + last.z * first.z;

        return (float) Math.acos(dot) > angleThreshold;
    }

    private void processSample(float[] coordinates, float dT) {
        float sumMagnitude;
        float x, y, z;

        int state;

        // dT is added on every event, but classification waits until 0.0625 s has built up, so the
        // window advances about 16 times per second whatever the sensor rate.
        accumulatedTime += dT;

        int MSDELAY = 500;

        // The orientation window is paced by the wall clock instead of dT, taking at most one
        // reading per 500 ms.
        boolean validTime = System.currentTimeMillis() - lastSampleTime >= MSDELAY;

        if (validTime) {
            recentSamples.add(new Vector3(coordinates));
            lastSampleTime = System.currentTimeMillis();
        }

        // At most one entry is added per call, so a single removal keeps the size at windowSize;
        // with lieTime 30 that is 70 entries, about 35 s.
        if (recentSamples.size() > windowSize) {
            recentSamples.remove(0);
        }

        if (accumulatedTime >= 0.0625f) {
            x = coordinates[0];
            y = coordinates[1];
            z = coordinates[2];

            sumMagnitude = (float) Math.sqrt(x * x + y * y + z * z);

            magnitudes.add(sumMagnitude);
            samples.add(new Vector3(coordinates));

            // Both lists drop their oldest entry together, so they stay aligned on the last eight
            // readings.
            if (magnitudes.size() > WINDOW_SIZE_BASE) {
                magnitudes.remove(0);
                samples.remove(0);
            }

            // Si superamos el tamaño de la ventana
            if (magnitudes.size() == WINDOW_SIZE_BASE) {
                // Obtenemos los estados (0: bajo, 1: alto, 2: tumbado, 3: normal)
                if (magnitudes.get(0) < lowerThreshold)
                    state = 0;
                else if (magnitudes.get(0) > upperThreshold)
                    state = 1;
                else if (maxRange(samples) < lieThreshold)
                    state = 2;
                else
                    state = 3;

                states.add(state);

                // Keeps about lieTime+2 seconds of classes at 16 per second; lieTime 30 keeps 512
                // entries.
                if (states.size() > Math.round((lieTime + 2) * 16))
                    states.remove(0);

                // A reading that is not still ends the still period. The first still reading
                // starts the countdown at lieTime, because the assignment inside the conditional
                // yields true. Each later still reading subtracts roughly 0.0625 s, so lieTime 30
                // needs about 480 consecutive still readings.
                if (state != 2) {
                    lieStarted = false;
                    lieElapsed = 0;
                } else
                    lieElapsed = lieStarted ? lieElapsed - accumulatedTime : (lieStarted = true) ? lieTime : 0;

                // All tests use the current raw reading; isNearZAxis with tolerance 0.1 rejects a
                // reading whose z component carries nearly all of the magnitude.
                if (lieStarted && lieElapsed <= 0 && containsBothStates()
                        && !isNearZAxis(coordinates, sumMagnitude, 0.1f)
                        && isAngleExceeded()) {
                    notifyFall();
                    // Clearing removes the low and high entries, so the same event cannot fire
                    // again until a new low and a new high are recorded.
                    states.clear();
                }
            }

            // Reset only after a classification, so time keeps building up between
            // classifications.
            accumulatedTime = 0;
        }

    }

    /**
     * Sensibility moves only upperThreshold and lieThreshold; lowerThreshold always stays at 7.
     */
    public FallDetector( Context context, float sensibility, float lieTime ) {

        if (sensibility < 0) {
            Log.w("FallDetector", "Invalid sensibility. Setting to 0");
            sensibility = 0;
        } else if (sensibility > 1) {
            Log.w("FallDetector", "Invalid sensibility. Setting to 1");
            sensibility = 1;
        }

        if (lieTime < 10) {
            Log.w("FallDetector", "Invalid lieTime. Setting to 10");
            lieTime = 10;
        } else if (lieTime > 120) {
            Log.w("FallDetector", "Invalid lieTime. Setting to 120");
            lieTime = 120;
        }

        float lowerThreshold = defaultLowerThreshold;
        float upperThreshold = defaultUpperThreshold;
        float lieThreshold = defaultLieThreshold;

        // Above 0.5, sensibility 0.75 gives upperThreshold 14.5 and lieThreshold 0.75, and 1 gives
        // 12 and 1. Below 0.5 the upper threshold runs from 30 at 0 toward 17, with 23.5 at 0.25.
        // Exactly 0.5 keeps the defaults of 16 and 0.5.
        if (sensibility > 0.5) {
            upperThreshold = -10f * sensibility + 22f;
            lieThreshold = sensibility;
        } else if (sensibility < 0.5) {
            upperThreshold = -26f * sensibility + 30f;
        }

        initialize(context, lowerThreshold, upperThreshold, lieThreshold, lieTime);

    }

    private void initialize( Context context, float lowerThreshold, float upperThreshold, float lieThreshold, float lieTime ) {
        this.context = context;
        this.upperThreshold = upperThreshold;
        this.lowerThreshold = lowerThreshold;
        this.lieThreshold = lieThreshold;
        this.lieTime = lieTime;
        this.magnitudes = new ArrayList<>();
        this.samples = new ArrayList<>();
        this.recentSamples = new ArrayList<>();

        // Two orientation samples per second over lieTime plus 5 seconds: lieTime 10 gives 30
        // entries and lieTime 120 gives 250.
        windowSize = Math.round(lieTime + 5) * 2;
        lastSampleTime = System.currentTimeMillis();
    }

    /**
     * True when |z| lies within the threshold of the full magnitude, meaning nearly all
     * acceleration is along z.
     */
    private boolean isNearZAxis(float[] coordinates, float sum, float threshold) {
        return Math.abs(coordinates[2]) <= (sum + threshold)
                && Math.abs(coordinates[2]) >= (sum - threshold);
    }

    // Obtenemos el rango máximo
    public static float maxRange(List<Vector3> coordinates) {
        // Largest of the three per-axis spreads; a small value means the device barely moved
        // during the window.
        return Math.max(Math.max(axisRange(coordinates, 0), axisRange(coordinates, 1)),
                axisRange(coordinates, 2));
    }

    // Obteniendo el rango
    public static float axisRange(List<Vector3> values, int component) {
        // Needs at least one element because both bounds start from the first; processSample calls
        // it only with a full eight-entry window.
        float min, max;
        min = values.get(0).getComponent(component);
        max = values.get(0).getComponent(component);

        for (Vector3 coordinates : values) {
            min = Math.min(min, coordinates.getComponent(component));
            max = Math.max(max, coordinates.getComponent(component));
        }

        return max - min;
    }

    private Vector3 normalize(Vector3 vector) {
        float mag = (float) Math.sqrt(
                vector.x * vector.x +
                vector.y * vector.y +
                vector.z * vector.z);

        return new Vector3(vector.x / mag, vector.y / mag, vector.z / mag);
    }

    private void notifyFall() {
        Log.i(TAG, "A fall has been detected");
        Intent intent = new Intent("es.zaltaren.inertial.eventsdetection.fall_detection");
        // Delivery is limited to this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        // Stopping first unregisters any earlier registration, so the listener is never registered
        // twice.
        stop();
        android.util.Log.i(TAG, String.format("Started Fall Detector with lowerThreshold=%s, upperThreshold=%s, lieThreshold=%s and lieTime=%s", lowerThreshold, upperThreshold, lieThreshold, lieTime));
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Only states is recreated here, and it must exist before the first classification.
        states = new ArrayList<>();
        if (sensor != null) {

            sensorManager.registerListener(
                    sensorListener, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
        // Set even when no accelerometer exists, in which case no samples ever arrive.
        running = true;
    }

    public void stop() {
        // Does nothing if the detector was never started or is already stopped.
        if (sensorManager != null && running) {
            android.util.Log.i(TAG, "Stopped Fall Detector");
            sensorManager.unregisterListener(sensorListener);
            running = false;
        }
    }
}
