/*
 * Shows the capacity-control settings, hiding the whole category when AppSettings says capacity
 * control is removed, and tells the host whether any preference in that category has changed. The
 * fragment registers itself on the default SharedPreferences in onCreatePreferences and is
 * unregistered by the base class onDestroy; each change updates the sticky flag and resends it.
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

public class CrowdControlSettingsFragment
        extends BaseSettingsFragment {

    private static final String TAG = "CrowdControlSettingsFragment";
    private AppSettings appSettings;
    private boolean capacityOptionsChanged;
    private PreferenceCategory capacityCategory;

    private void sendCapacityResult() {
        Intent result = new Intent();
        result.putExtra(
                "es.zaltaren.sos.settings_container.KEY_CAPACITY_CONTROL_OPTIONS_CHANGED",
                capacityOptionsChanged
        );
        settingsHost.onSettingsResult(result);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        setPreferencesFromResource(R.xml.crowd_control_settings_preferences, s);
        appSettings = new AppSettings(getContext());
        capacityCategory = (PreferenceCategory)
                findPreference(getString(R.string.pref_category_capacity_control));
        // Hiding keeps the category's preferences in the hierarchy, so the lookup in
        // onSharedPreferenceChanged still matches them.
        if (appSettings.removesCapacityControl()){
            capacityCategory.setVisible(false);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs.registerOnSharedPreferenceChangeListener(this);
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        Log.i(TAG, "onSharedPreferenceChanged: " + key);
        if (capacityCategory.findPreference(key) != null) {
            capacityOptionsChanged = true;
        }
        // Sent for every key, carrying the earlier flag value when the key lies outside the
        // category.
        sendCapacityResult();
    }
}
