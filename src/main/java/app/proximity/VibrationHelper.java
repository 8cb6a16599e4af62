/*
 * A process-wide singleton that plays vibration patterns. vibratePattern drops a request while
 * muted or while the previous pattern is still playing, judged by that pattern's total length.
 * vibrateAlarm plays the long alarm pattern with alarm audio attributes and skips both checks. The
 * methods are synchronized, so the timing state stays consistent across threads.
 */
package app.proximity;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Vibrator;

public final class VibrationHelper {
    /**
     * Entries alternate off and on durations in ms, starting with the delay before the first
     * vibration.
     */
    private static final long[] SHORT_PATTERN = new long[]{0, 500, 200, 500};
    private static final long[] LONG_PATTERN = new long[]{0, 500, 500, 500};
    private static final long[] ALARM_PATTERN = new long[]{0, 500, 500, 500, 500, 500, 500, 500, 500,
            500, 500, 500, 500, 500, 500};
    private static final VibrationHelper INSTANCE = new VibrationHelper();

    private long nextAllowedTime = 0;
    private boolean muted;

    private VibrationHelper() {
    }

    public static VibrationHelper getInstance() {
        return INSTANCE;
    }

    private Vibrator getVibrator(Context context) {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public synchronized void vibratePattern(Context context, long[] pattern) {
        long now = System.currentTimeMillis();
        if (muted || now < nextAllowedTime) {
            return;
        }

        // A repeat index of -1 plays the pattern once.
        getVibrator(context).vibrate(pattern, -1);
        long nextDuration = 0;
        for (long duration : pattern) {
            nextDuration += duration;
        }
        // For example, SHORT_PATTERN sums to 1 200 ms, so any request within the next 1.2 s is
        // dropped.
        nextAllowedTime = now + nextDuration;
    }

    public synchronized void vibrateAlarm(Context context) {
        getVibrator(context).vibrate(ALARM_PATTERN, -1, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
    }
}
