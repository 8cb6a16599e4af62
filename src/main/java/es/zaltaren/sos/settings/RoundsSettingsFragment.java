/*
 * Builds the rounds settings screen and fills the dwell-out time and default step radius fields
 * from AppSettings. Rows are removed, or the whole category hidden, as AppSettings and the
 * launching intent decide. Any shared preference change sends the host an empty result intent.
 */
package es.zaltaren.sos.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;

import es.zaltaren.mrm.tracker.R;

import app.sos.AppSettings;

public class RoundsSettingsFragment extends BaseSettingsFragment {

    private static final String TAG = RoundsSettingsFragment.class.getSimpleName();
    private AppSettings settings;
    private PreferenceCategory roundsCategory;
    private boolean hasRounds;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.rounds_settings_preferences, rootKey);
        settings = new AppSettings(getContext());
        // SettingsActivity.startWithRounds puts this extra. When it is absent the user is treated
        // as having no rounds, and the step radius row is removed below.
        hasRounds = getActivity().getIntent().getBooleanExtra("SettingsActivity.EXTRA_USER_HAS_ROUNDS", false);
        roundsCategory = findPreference(getString(R.string.pref_category_rounds));
        // Values are loaded before any row is removed, because loadRoundValues looks up both rows
        // by key.
        loadRoundValues();

        if (settings.removesDwellOutTime()) {
            roundsCategory.removePreference(findPreference(getString(R.string.pref_round_dwell_out_time)));
        }

        if (settings.removesDefaultStepRadius() || !hasRounds) {
            roundsCategory.removePreference(findPreference(getString(R.string.pref_default_step_radius)));
        }

        // The whole category is hidden when AppSettings says so, or when the removals above left
        // it with no rows.
        if (settings.isRoundCategoryRemoved() || roundsCategory.getPreferenceCount() == 0) {
            roundsCategory.setVisible(false);
        }

        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    private void loadRoundValues() {
        EditTextPreference dwellOutTimePref = findPreference(getString(R.string.pref_round_dwell_out_time));
        EditTextPreference defaultStepRadiusPref = findPreference(getString(R.string.pref_default_step_radius));

        AppSettings settings = new AppSettings(getContext());
        dwellOutTimePref.setText(String.valueOf(settings.getRoundDwellOutTime()));
        defaultStepRadiusPref.setText(String.valueOf(settings.getDefaultStepRadius()));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.i(TAG, "onSharedPreferenceChanged: " + key);
        sendResult();
    }

    private void sendResult() {
        Intent intent = new Intent();
        // The intent carries no extras, so the host merges nothing but still sets RESULT_OK.
        settingsHost.setResultIntent(intent);
    }
}
