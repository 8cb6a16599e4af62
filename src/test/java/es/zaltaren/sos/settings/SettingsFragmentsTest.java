/*
 * Hosts each settings fragment in a bare FragmentActivity with a SettingsHost that appends every
 * result intent to results. Each test asserts on the stored preferences and on the boolean flags
 * of the latest result. Detector dialogs are reached through clickPreference, which runs the
 * looper and takes the most recent AlertDialog. The positioning test talks to a signed-in
 * dashboard and polls until the accepted remote configuration checks the GPS-indoor switch. The
 * spinner test binds a SpinnerPreference row directly, without a fragment.
 */
package es.zaltaren.sos.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import app.sos.AppSettings;
import es.zaltaren.sdk.SdkTestSupport;
import es.zaltaren.components.ui.bubbleseekbar.BubbleSeekBar;
import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sos.settings.spinner.SpinnerPreference;
import host.SettingsHost;
import sensors.SensorSettings;

import androidx.preference.SwitchPreference;

import dashboard.DashboardServer;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The settings fragments as the settings screen hosts them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentsTest {
    /**
     * Both host callbacks add to this list, so lastResult sees whichever of the two was called
     * last.
     */
    private final List<Intent> results = new ArrayList<>();

    /**
     * The host is set before commitNow attaches the fragment, so it is already in place while the
     * fragment's preferences are created.
     */
    private <F extends BaseSettingsFragment> F show(F fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment.setSettingsHost(new SettingsHost() {
            @Override
            public void onSettingsResult(Intent result) {
                results.add(result);
            }

            @Override
            public void setResultIntent(Intent intent) {
                results.add(intent);
            }
        });
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * key is the string resource holding the preference key. The dialog shows through the looper,
     * so the looper is run before ShadowAlertDialog is asked for it.
     */
    private AlertDialog clickPreference(AlarmsSettingsFragment fragment, int key) {
        fragment.findPreference(fragment.getString(key)).performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void detectorDialogsStoreTheirValuesAndTheHostHearsOfTheChange() {
        AlarmsSettingsFragment fragment = show(new AlarmsSettingsFragment());
        FragmentActivity activity = fragment.requireActivity();

        AlertDialog tap = clickPreference(fragment, R.string.pref_tap_configuration);
        BubbleSeekBar bar = tap.findViewById(R.id.seekBar);
        // The bar has no size until it is laid out. Giving it 400 by 80 lets a touch position map
        // onto its range.
        bar.layout(0, 0, 400, 80);
        long now = SystemClock.uptimeMillis();
        // Releasing at x 399 of a 400-wide bar is at the far right end, and the test expects that
        // touch to store a tap sensibility of 10.
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 399, 40, 0));
        tap.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The fall settings open once the fall detector is on.
        fragment.findPreference(fragment.getString(R.string.pref_enable_fall_detector)).performClick();
        // Only the neutral button of the fall dialog is pressed. Afterwards the test expects a max
        // fall of 0.5 and a min fall of 30 to be stored.
        AlertDialog fall = clickPreference(fragment, R.string.pref_fall_configuration);
        fall.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();

        // A new SensorSettings on the activity reads back what the two dialogs stored.
        SensorSettings sensors = new SensorSettings(activity);
        assertEquals(10, sensors.getTapSensibility());
        assertEquals(0.5f, sensors.getMaxFall(), 0f);
        assertEquals(30f, sensors.getMinFall(), 0f);
        // Only the latest result is checked for the alarms flag.
        assertTrue(lastResult("KEY_ALARMS_OPTIONS_CHANGED"));
    }

    @Test
    public void aSpinnerRowBoundAgainKeepsTheChosenItem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The preference is built with a null attribute set and given a three-item adapter.
        SpinnerPreference months = new SpinnerPreference(activity, null);
        months.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, List.of("May", "June", "July")));
        PreferenceViewHolder row = PreferenceViewHolder.createInstanceForTests(
                LayoutInflater.from(activity).inflate(R.layout.preference_spinner, null));
        // Binding the same holder twice mimics a list row being bound again. Selection 2 ("July")
        // set between the binds is expected to survive the second bind.
        months.onBindViewHolder(row);
        Spinner spinner = (Spinner) row.findViewById(R.id.spinner);
        spinner.setSelection(2);
        months.onBindViewHolder(row);
        assertEquals(2, spinner.getSelectedItemPosition());
    }

    /**
     * Only the latest result is read, and a missing extra counts as false. With no result at all,
     * get(-1) throws IndexOutOfBoundsException.
     */
    private boolean lastResult(String key) {
        return results.get(results.size() - 1).getBooleanExtra(
                "es.zaltaren.sos.settings_container." + key, false);
    }

    @Test
    public void advancedOptionsReportWhichGroupChanged() {
        AdvancedOptionsSettingsFragment fragment = show(new AdvancedOptionsSettingsFragment());

        // Toggling autostart is expected to raise only the auto-start flag; the sleep-mode flag
        // stays false in that same result.
        fragment.findPreference(fragment.getString(R.string.pref_google_geofencing_system_autostart))
                .performClick();
        assertTrue(lastResult("KEY_AUTO_START_STOP_CHANGED"));
        assertFalse(lastResult("KEY_SLEEP_MODE_CHANGED"));

        // The next result is expected to carry both the sleep-mode flag and the general
        // advanced-options flag, and the setting itself is expected to be stored.
        fragment.findPreference(fragment.getString(R.string.pref_sleep_mode)).performClick();
        assertTrue(lastResult("KEY_SLEEP_MODE_CHANGED"));
        assertTrue(lastResult("KEY_ADVANCED_OPTIONS_CHANGED"));
        assertTrue(new AppSettings(fragment.requireContext()).isSleepModeEnabled());
    }

    @Test
    public void roundsSettingsShowTheStoredDwellOutTimeStoreItsChangeAndHideTheStepRadiusWithoutRounds() {
        RoundsSettingsFragment fragment = show(new RoundsSettingsFragment());
        androidx.preference.EditTextPreference dwellOut =
                fragment.findPreference(fragment.getString(R.string.pref_round_dwell_out_time));
        // "600" is the dwell-out time the test expects to find stored. The step-radius preference
        // is expected to be absent altogether.
        assertEquals("600", dwellOut.getText());
        assertEquals(null, fragment.findPreference(fragment.getString(R.string.pref_default_step_radius)));

        // Setting the text goes through the preference's storage, and AppSettings is expected to
        // read it back as the number 120.
        dwellOut.setText("120");

        assertEquals(120, new AppSettings(fragment.requireContext()).getRoundDwellOutTime());
        // Only checks that some result reached the host, not which flag it carried.
        assertFalse(results.isEmpty());
    }

    @Test
    public void crowdControlReportsTheWarningSwitch() {
        CrowdControlSettingsFragment fragment = show(new CrowdControlSettingsFragment());

        fragment.findPreference(fragment.getString(R.string.pref_warn_intermediate_capacity))
                .performClick();

        assertTrue(lastResult("KEY_CAPACITY_CONTROL_OPTIONS_CHANGED"));
        // The lookup's default is true, so it returns false only if the click stored false for the
        // warning switch.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(fragment.requireContext())
                .getBoolean(fragment.getString(R.string.pref_warn_intermediate_capacity), true));
    }

    @Test
    public void acceptingTheRemoteConfigurationAppliesItToThePositioningSettings() throws Exception {
        DashboardServer dashboard = SdkTestSupport.startSignedIn();
        PositioningSettingsFragment fragment = show(new PositioningSettingsFragment());
        SwitchPreference gpsIndoor = fragment.findPreference(fragment.getString(R.string.pref_posit_use_gps_indoor));
        // The switch starts off, and the accepted remote configuration is expected to turn it on.
        assertFalse(gpsIndoor.isChecked());

        fragment.findPreference(fragment.getString(R.string.pref_use_remote_config)).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // At most 500 rounds of 10 ms sleep followed by running the looper, ending as soon as the
        // switch is checked.
        for (int i = 0; i < 500 && !gpsIndoor.isChecked(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        dashboard.stop();
        assertTrue(gpsIndoor.isChecked());
        assertTrue(new AppSettings(fragment.requireContext()).isRemoteConfigEnabled());
        assertFalse(fragment.findPreference(fragment.getString(R.string.pref_refreshing_remote_config)).isVisible());

        // Wi-Fi and Bluetooth can't both be off.
        fragment.findPreference(fragment.getString(R.string.pref_use_wifi)).performClick();
        fragment.findPreference(fragment.getString(R.string.pref_use_ble)).performClick();
        // After the Wi-Fi switch and then the BLE switch are clicked, Wi-Fi is expected to still
        // be checked.
        assertTrue(((SwitchPreference) fragment.findPreference(fragment.getString(R.string.pref_use_wifi))).isChecked());
        assertTrue(lastResult("KEY_POSITIONING_OPTIONS_CHANGED"));
    }
}
