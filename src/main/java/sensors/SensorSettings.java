package sensors;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.detectors.FallDetector;
import es.zaltaren.mrm.tracker.R;

/**
 * The detectors' settings as the alarm settings screen stores them in the default preferences:
 * the tap sensibility (0 to 10), the fall sensibility (0 to 1) and the fall lie time in seconds.
 */
public class SensorSettings {
    private final Context context;
    private final SharedPreferences prefs;

    public SensorSettings(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getTapSensibility() {
        return prefs.getInt(context.getString(R.string.pref_tap_sensibility),
                context.getResources().getInteger(R.integer.pref_tap_sensibility_default));
    }

    /** The fall sensibility. */
    public float getMaxFall() {
        return prefs.getFloat(context.getString(R.string.pref_fall_sensibility),
                FallDetector.defaultSensibility);
    }

    /** How long, in seconds, the phone must lie still after a fall. */
    public float getMinFall() {
        return prefs.getInt(context.getString(R.string.pref_fall_wait_time),
                (int) FallDetector.defaultLieTime);
    }
}
