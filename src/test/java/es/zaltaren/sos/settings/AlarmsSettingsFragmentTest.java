package es.zaltaren.sos.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import es.zaltaren.components.ui.bubbleseekbar.BubbleSeekBar;
import es.zaltaren.mrm.tracker.R;
import host.SettingsHost;
import sensors.SensorSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The alarm settings as the settings screen hosts them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsSettingsFragmentTest {
    private final List<Intent> results = new ArrayList<>();

    private AlarmsSettingsFragment show(FragmentActivity activity) {
        AlarmsSettingsFragment fragment = new AlarmsSettingsFragment();
        fragment.setSettingsHost(new SettingsHost() {
            @Override
            public void onSettingsResult(Intent result) {
                results.add(result);
            }

            @Override
            public void setResultIntent(Intent intent) {
            }
        });
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private AlertDialog clickPreference(AlarmsSettingsFragment fragment, int key) {
        fragment.findPreference(fragment.getString(key)).performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void detectorDialogsStoreTheirValuesAndTheHostHearsOfTheChange() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlarmsSettingsFragment fragment = show(activity);

        AlertDialog tap = clickPreference(fragment, R.string.pref_tap_configuration);
        BubbleSeekBar bar = tap.findViewById(R.id.seekBar);
        bar.layout(0, 0, 400, 80);
        long now = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 399, 40, 0));
        tap.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The fall settings open once the fall detector is on.
        fragment.findPreference(fragment.getString(R.string.pref_enable_fall_detector)).performClick();
        AlertDialog fall = clickPreference(fragment, R.string.pref_fall_configuration);
        fall.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();

        SensorSettings sensors = new SensorSettings(activity);
        assertEquals(10, sensors.getTapSensibility());
        assertEquals(0.5f, sensors.getMaxFall(), 0f);
        assertEquals(30f, sensors.getMinFall(), 0f);
        assertTrue(results.get(results.size() - 1).getBooleanExtra(
                "es.zaltaren.sos.settings_container.KEY_ALARMS_OPTIONS_CHANGED", false));
    }

    @Test
    public void aChangedSwitchIsStoredAndReported() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlarmsSettingsFragment fragment = show(activity);

        fragment.findPreference(fragment.getString(R.string.pref_enable_stationary_alarms)).performClick();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(R.string.pref_enable_stationary_alarms), false));
        assertTrue(results.get(0).getBooleanExtra(
                "es.zaltaren.sos.settings_container.KEY_ALARMS_OPTIONS_CHANGED", false));
    }
}
