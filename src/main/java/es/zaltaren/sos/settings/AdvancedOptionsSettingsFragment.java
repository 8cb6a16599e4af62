/*
 * Shows the advanced-options preference screen, removing or hiding entries according to
 * AppSettings flags, and tells the host which groups of settings the user changed.
 * onCreatePreferences inflates the XML, looks up three categories, applies the flags and registers
 * the fragment on the default SharedPreferences; onDestroy unregisters it. Each change
 * notification may set some of five sticky flags and then resends all five through settingsHost,
 * so each result carries everything changed since the fragment was created.
 */
package es.zaltaren.sos.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;

import es.zaltaren.mrm.tracker.R;

import app.sos.AppSettings;

public class AdvancedOptionsSettingsFragment extends BaseSettingsFragment {

    private static final String TAG = "AdvancedOptionsSettingsFragment";

    private PreferenceCategory advancedCategory;
    private PreferenceCategory geofencingCategory;
    private PreferenceCategory acrCategory;
    private AppSettings appSettings;

    /**
     * These flags only ever go from false to true, so a result reports every change made while
     * this fragment lives.
     */
    private boolean advancedOptionsChanged;
    private boolean timeToDelaySleepModeChanged;
    private boolean sleepModeChanged;
    private boolean autoStartStopChanged;
    private boolean positioningOptionsChanged;

    /**
     * settingsHost is used without a null check, so setSettingsHost must be called before the
     * first preference change arrives.
     */
    private void sendChangesResult(){
        Intent result = new Intent();
        result.putExtra("es.zaltaren.sos.settings_container.KEY_ADVANCED_OPTIONS_CHANGED", advancedOptionsChanged);
        result.putExtra("es.zaltaren.sos.settings_container.KEY_TIME_TO_DELAY_SLEEP_MODE_CHANGED", timeToDelaySleepModeChanged);
        result.putExtra("es.zaltaren.sos.settings_container.KEY_SLEEP_MODE_CHANGED", sleepModeChanged);
        result.putExtra("es.zaltaren.sos.settings_container.KEY_AUTO_START_STOP_CHANGED", autoStartStopChanged);
        result.putExtra("es.zaltaren.sos.settings_container.KEY_POSITIONING_OPTIONS_CHANGED", positioningOptionsChanged);
        settingsHost.onSettingsResult(result);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        setPreferencesFromResource(R.xml.advanced_options_settings_preferences, s);
        appSettings = new AppSettings(getContext());
        advancedCategory = (PreferenceCategory)
                findPreference(getString(R.string.pref_category_advanced_options));
        geofencingCategory = (PreferenceCategory)
                findPreference(getString(R.string.pref_google_geofencing_system_category));
        acrCategory = (PreferenceCategory)
                findPreference(getString(R.string.pref_acr_settings_category));
        // Start-on-boot is removed from the hierarchy, while the ACR and geofencing categories
        // below are only hidden and so keep their preferences in it.
        if (appSettings.removesAdvancedStartOnBoot()) {
            advancedCategory.removePreference(findPreference(getString(R.string.pref_advanced_start_app_on_boot)));
        }
        if (appSettings.isAcrLocationsRemoved()) {
            acrCategory.setVisible(false);
        }
        if (appSettings.removesGoogleGeofenceSystem()) {
            geofencingCategory.setVisible(false);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        Log.i(TAG, "onSharedPreferenceChanged: " + key);
        // Category checks are exclusive: a key found in the advanced category never sets
        // autoStartStopChanged, and a key in the geofencing category, hidden or not, sets
        // autoStartStopChanged rather than advancedOptionsChanged.
        if (advancedCategory.findPreference(key) != null){
            advancedOptionsChanged = true;
        } else if (geofencingCategory.findPreference(key) != null){
            autoStartStopChanged = true;
        }
        // These key checks run independently of the category ones, so one key can set both
        // advancedOptionsChanged and a sleep-mode flag.
        if (getString(R.string.pref_time_before_start_sleep_mode).equals(key)) {
            timeToDelaySleepModeChanged = true;
        } else if (getString(R.string.pref_sleep_mode).equals(key)) {
            sleepModeChanged = true;
        }
        if (key.equals(getString(R.string.pref_save_indoor_outdoor_logs))) {
            positioningOptionsChanged = true;
        }
        // Sent even when the key matched nothing, repeating the current flags.
        sendChangesResult();
    }
}
