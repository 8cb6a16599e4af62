/*
 * Configures the alarms preference screen: it sets ranges and defaults on the tap and fall
 * detector configuration preferences, removes stationary-alarm entries, the hard-button switch and
 * several toggles when AppSettings flags say so, and wires dependencies so sub-options follow
 * their parent switches. Keys written by the detector configuration preferences and the stationary
 * fields are recorded in watchedKeys, so a change counts if its key is either a preference in
 * alarmsCategory or one of these recorded keys. A match sets the sticky alarmsOptionsChanged flag,
 * which is sent to the host on every change. Turning the hard-button switch on goes through an
 * accessibility permission check instead of being stored directly.
 */
package es.zaltaren.sos.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import es.zaltaren.components.ui.settings.preferences.alarms.AlertDetectorConfigPreference;
import es.zaltaren.components.ui.settings.preferences.alarms.FallDetectorConfigPreference;
import es.zaltaren.mrm.tracker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.detectors.FallDetector;
import app.sos.AppSettings;
import app.sos.PermissionHelper;

public class AlarmsSettingsFragment
        extends BaseSettingsFragment {

    private static final String TAG = "AlarmsSettingsFragment";

    private PreferenceCategory alarmsCategory;
    private boolean alarmsOptionsChanged;
    private AppSettings appSettings;
    /**
     * Extra keys that count as alarm changes; filled once during onCreatePreferences and checked
     * in onSharedPreferenceChanged.
     */
    private final List<String> watchedKeys = new ArrayList<>();

    /**
     * The tap configuration preference saves its sensibility under pref_tap_sensibility, a key of
     * its own, which is why that key is recorded; the allowed range is 0 to 10, with the default
     * taken from AppSettings.
     */
    private void configureTapDetector() {
        String sensibilityKey = getString(R.string.pref_tap_sensibility);
        watchedKeys.add(sensibilityKey);
        AlertDetectorConfigPreference alertConfigPreference =
                (AlertDetectorConfigPreference) findPreference(getString(R.string.pref_tap_configuration));
        alertConfigPreference.setPreferenceKeySensibility(sensibilityKey);
        alertConfigPreference.setSensibility(appSettings.getTapSensibilityDefault());
        alertConfigPreference.setMinValue(0);
        alertConfigPreference.setMaxValue(10);
    }

    /**
     * Two keys are recorded here: sensibility, a float from 0.0 to 1.0, and wait time, an int from
     * 10 to 120; defaultLieTime is narrowed to int by the cast.
     */
    private void configureFallDetector() {
        String sensibilityKey = getString(R.string.pref_fall_sensibility);
        watchedKeys.add(sensibilityKey);
        String waitTimeKey = getString(R.string.pref_fall_wait_time);
        watchedKeys.add(waitTimeKey);
        FallDetectorConfigPreference fallConfigPreference =
                (FallDetectorConfigPreference) findPreference(getString(R.string.pref_fall_configuration));
        fallConfigPreference.setPreferenceKeySensibility(sensibilityKey);
        fallConfigPreference.setSensibility(FallDetector.defaultSensibility);
        fallConfigPreference.setMinSensibility(0.0F);
        fallConfigPreference.setMaxSensibility(1.0F);
        fallConfigPreference.setPreferenceKeyWaitTime(waitTimeKey);
        fallConfigPreference.setWaitTime((int) FallDetector.defaultLieTime);
        fallConfigPreference.setMinWaitTime(10);
        fallConfigPreference.setMaxWaitTime(120);
    }

    private void configureStationaryAlarms() {

        Preference stationaryEnabled = findPreference(getString(R.string.pref_enable_stationary_alarms));
        EditTextPreference stationaryDistance = (EditTextPreference)
                findPreference(getString(R.string.pref_stationary_distance));
        EditTextPreference stationarySeconds = (EditTextPreference)
                findPreference(getString(R.string.pref_stationary_seconds));
        List<Preference> stationaryNumericPreferences = Arrays.asList(
                stationaryEnabled,
                stationaryDistance,
                stationarySeconds
        );
        // Returning early means removed preferences are neither watched nor filled with stored
        // values.
        if (appSettings.isStationaryAlarmConfigRemoved()){
            for (Preference p : stationaryNumericPreferences){
                alarmsCategory.removePreference(p);
            }
            return;
        }
        // Each stationary preference's own key is watched, the enable switch included.
        for (Preference p: stationaryNumericPreferences) {
            String watchedKey = p.getKey();
            watchedKeys.add(watchedKey);
        }
        AppSettings appSettings = new AppSettings(getContext());
        // The texts show the stored numbers as strings, for example a distance of 50 becomes "50".
        stationaryDistance.setText(String.valueOf(appSettings.getStationaryDistance()));
        stationarySeconds.setText(String.valueOf(appSettings.getStationarySeconds()));
    }

    private void bindHardButtonListener(SwitchPreference hardButton) {
        hardButton.setOnPreferenceChangeListener((preference, newValue) ->
                onHardButtonToggled(hardButton, preference, newValue));
    }

    // Enabling is rejected here; the switch is checked from the permission callback instead.
    private boolean onHardButtonToggled(
            final SwitchPreference hardButton,
            Preference preference, Object newValue) {
        // Example: newValue true returns false and the switch stays off until onAccepted; newValue
        // false returns true and the switch turns off immediately.
        boolean hardButtonServiceEnabled = (boolean) newValue;
        if (hardButtonServiceEnabled){
            PermissionHelper.checkAccessibilityPermission(getContext(), new PermissionHelper.PermissionCallback() {
                @Override
                public void onAccepted() {
                    // setChecked stores the value without calling the change listener, so this
                    // does not re-enter onHardButtonToggled; on decline nothing changes and the
                    // switch stays off.
                    hardButton.setChecked(true);
                }

                @Override
                public void onDeclined() {
                }
            });
        }
        return !hardButtonServiceEnabled;
    }

    private void sendAlarmsResult() {
        Intent result = new Intent();
        result.putExtra(
                "es.zaltaren.sos.settings_container.KEY_ALARMS_OPTIONS_CHANGED",
                alarmsOptionsChanged
        );
        settingsHost.onSettingsResult(result);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        setPreferencesFromResource(R.xml.alarms_settings_preferences, s);
        // appSettings and alarmsCategory must be assigned before the configure methods run, as
        // those methods read them.
        appSettings = new AppSettings(getContext());
        alarmsCategory = (PreferenceCategory)
                findPreference(getString(R.string.pref_category_alarms));
        // Configuration happens before the removal checks below, so a detector configuration
        // preference that gets removed still has its keys in watchedKeys.
        configureTapDetector();
        configureFallDetector();
        configureStationaryAlarms();
        SwitchPreference hardButtonPreference =
                (SwitchPreference) findPreference(getString(R.string.pref_enable_hard_button_alarm_service));
        if (appSettings.removesHardButtonServiceDefault()) {
            alarmsCategory.removePreference(hardButtonPreference);
        } else {
            // Dependencies form chains: enable-alarms controls the hard-button switch and the tap
            // and fall detector toggles, which in turn control the tap and fall configuration
            // entries.
            hardButtonPreference.setDependency(getString(R.string.pref_enable_alarms));
            bindHardButtonListener(hardButtonPreference);
        }
        if (appSettings.removesEnableAlarm()){
            alarmsCategory.removePreference(findPreference(getString(R.string.pref_enable_alarms)));
        } else {
            findPreference(getString(R.string.pref_enable_tap_detector))
                    .setDependency(getString(R.string.pref_enable_alarms));
        }
        if (appSettings.removesEnableAlarmFlag()){
            alarmsCategory.removePreference(findPreference(getString(R.string.pref_enable_tap_detector)));
        } else {
            findPreference(getString(R.string.pref_tap_configuration))
                    .setDependency(getString(R.string.pref_enable_tap_detector));
        }
        // Hiding rather than removing the category keeps its children in the hierarchy, so the
        // findPreference calls below still succeed.
        if (appSettings.removesAlarmCategory()){
            alarmsCategory.setVisible(false);
        }
        if (appSettings.removesFallDetectorToggle()){
            alarmsCategory.removePreference(findPreference(getString(R.string.pref_enable_fall_detector)));
        } else {
            findPreference(getString(R.string.pref_enable_fall_detector))
                    .setDependency(getString(R.string.pref_enable_alarms));
        }
        if (appSettings.removesFallDetectorConfiguration()){
            alarmsCategory.removePreference(findPreference(getString(R.string.pref_fall_configuration)));
        } else {
            findPreference(getString(R.string.pref_fall_configuration))
                    .setDependency(getString(R.string.pref_enable_fall_detector));
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        Log.i(TAG, "onSharedPreferenceChanged: " + key);
        // Either check marks a change; a change to pref_tap_sensibility is caught by watchedKeys
        // even if no preference in the category carries that key.
        if (alarmsCategory.findPreference(key) != null){
            alarmsOptionsChanged = true;
        }
        if (watchedKeys.contains(key)){
            alarmsOptionsChanged = true;
        }
        // The flag is resent on every change, including keys unrelated to alarms.
        sendAlarmsResult();
    }
}
