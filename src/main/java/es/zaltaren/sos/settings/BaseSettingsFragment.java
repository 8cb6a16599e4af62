/*
 * Common base for the settings fragments: it keeps the SettingsHost that receives result intents,
 * supplies empty listener and onCreatePreferences defaults, and in onDestroy unregisters itself
 * from the default SharedPreferences that subclasses register with.
 */
package es.zaltaren.sos.settings;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import host.SettingsHost;

public class BaseSettingsFragment
        extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set through setSettingsHost; subclasses call it on each change without checking for null.
     */
    protected SettingsHost settingsHost;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {}

    public void setSettingsHost(SettingsHost settingsHost) {
        this.settingsHost = settingsHost;
    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {

    }
}
