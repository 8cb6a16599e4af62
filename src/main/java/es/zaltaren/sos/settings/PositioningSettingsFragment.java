/*
 * Builds the positioning settings screen and hides rows that AppSettings or the API level rule
 * out. It fills the switches from a remote config that PositioningSettingsLoader delivers to
 * onRemoteConfigLoaded. Turning remote config on needs a confirmation dialog before the setting is
 * stored and a new load starts. A separate dialog edits the minimum SNR and whether a custom value
 * is used. Every shared preference change sends the host a result intent, whose flag records
 * whether any row of the positioning category changed.
 */
package es.zaltaren.sos.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import es.zaltaren.components.ui.settings.preferences.positioning.BuildingDetectorConfigPreference;
import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.communication.CommunicationManager;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.location.OutdoorLocationOptions;
import es.zaltaren.sdk.model.configuration.RemoteConfig;

import callbacks.RemoteConfigListener;

import app.sos.AppSettings;

import remote.CommunicationWrapper;

public class PositioningSettingsFragment extends BaseSettingsFragment implements RemoteConfigListener {

    private static final String TAG = PositioningSettingsFragment.class.getSimpleName();
    private AppSettings settings;
    private CommunicationManager communication;
    private PreferenceCategory positioningCategory;
    private PositioningSettingsLoader remoteConfigHelper;
    /**
     * Becomes true on the first change to a key inside the positioning category, and never goes
     * back to false while this fragment lives.
     */
    private boolean configChanged;

    public PositioningSettingsFragment() {
        // The communication manager is taken at construction so that initHelper can wrap it for
        // the loader.
        this.communication = ZaltarenSdk.communicationManager();
    }

    private static void onDialogDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The switch is checked here by hand because onRemoteConfigToggled refused the change. The
     * setting is stored before loadConfig runs.
     */
    private void onRemoteConfigAccepted(final SwitchPreference switch_, DialogInterface dialog, int which) {
        switch_.setChecked(true);
        settings.setUseRemoteConfig(true);
        dialog.dismiss();
        remoteConfigHelper.loadConfig();
    }

    /**
     * Returning false from a preference change listener makes the preference drop the new value.
     * So switching on waits for the dialog, while switching off is applied at once.
     */
    private boolean onRemoteConfigToggled(final SwitchPreference switch_, Preference preference, Object newValue) {
        boolean isChecked = (boolean) newValue;
        if (isChecked) {
            // Toggle would be on => show dialog first.
            new AlertDialog.Builder(requireActivity())
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.zaltaren_warning_remote_config)
                    .setPositiveButton(R.string.accept, (dialog, which) -> onRemoteConfigAccepted(switch_, dialog, which))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> onDialogDismiss(dialog, which))
                    .create()
                    .show();
        }
        // If it would be on, keep it off until dialog is accepted.
        // Note it is not simply "return isChecked".
        return !isChecked;
    }

    /**
     * Runs from onPreferenceTreeClick, after the clicked switch has already stored its new value,
     * so the reads below see the state the user just chose. A missing key counts as enabled. For
     * example, with Wi-Fi already off, turning BLE off makes both values false with key equal to
     * the BLE key, so the Wi-Fi switch is checked again.
     */
    private void ensureAtLeastOneEnabled(String key, int wid, int ble) {
        String prefKeyWifi = getString(wid);
        String prefKeyBle = getString(ble);

        if (key.equals(prefKeyBle) || key.equals(prefKeyWifi)) { // one of them has been changed
            SharedPreferences sp = getPreferenceManager().getSharedPreferences();
            boolean wifiEnabled = sp.getBoolean(prefKeyWifi, true);
            boolean bleEnabled = sp.getBoolean(prefKeyBle, true);

            if (!wifiEnabled && !bleEnabled) { // both disabled, should re-enable one.
                if (key.equals(prefKeyWifi)) { // that was the one disabled by the user
                    ((SwitchPreference) findPreference(prefKeyBle)).setChecked(true);
                } else if (key.equals(prefKeyBle)) { // that was the one disabled by the user
                    ((SwitchPreference) findPreference(prefKeyWifi)).setChecked(true);
                }
            }
        }
    }

    void restoreDefaults() {
        // Writes the resource default for the custom SNR flag and 28 as the minimum SNR, the same
        // value used as the fallback when no SNR is stored.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(getString(R.string.pref_use_global_location_custom_value), getResources().getBoolean(R.bool.pref_use_global_location_custom_value_default)).apply();
        saveMinimumSnr(28);
    }

    private void initHelper(Activity activity) {
        CommunicationWrapper auth = new CommunicationWrapper(communication);
        // The fragment is passed both as the screen and as the RemoteConfigListener that receives
        // loaded configs.
        remoteConfigHelper = new PositioningSettingsLoader(this, settings, auth, this);
    }

    private void loadBuildingDetector() {
        // valueOf needs the default string to match an enum constant name exactly, or it throws
        // IllegalArgumentException. The preference is set to this resource default each time the
        // screen is created.
        OutdoorLocationOptions.BuildingDetector type = OutdoorLocationOptions.BuildingDetector.valueOf(getString(R.string.pref_building_detector_config_default));
        ((BuildingDetectorConfigPreference)findPreference(getString(R.string.pref_building_detector_config))).setCurrentDetector(type);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.positioning_settings_preferences, rootKey);
        // AppSettings is created before initHelper because the loader receives it, and both must
        // exist before loadConfig runs at the end.
        settings = new AppSettings(getContext());
        initHelper(getActivity());

        positioningCategory = findPreference(getString(R.string.pref_category_positioning));
        if (settings.isPositioningModeRemoved()) {
            positioningCategory.removePreference(findPreference(getString(R.string.pref_positioning_mode2)));
        }

        if (settings.isCameraUseRemoved()) {
            positioningCategory.removePreference(findPreference(getString(R.string.pref_use_camera)));
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) { // API 29
            positioningCategory.removePreference(findPreference(getString(R.string.pref_ignore_wifi_throttling)));
        }

        loadBuildingDetector();

        setupRemoteConfigPreference();

        // The listener is registered before loadConfig, so preference writes made while a loaded
        // config is applied are also counted by onSharedPreferenceChanged.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
        remoteConfigHelper.loadConfig();
    }

    private void setupRemoteConfigPreference() {
        SwitchPreference remoteConfigPref = findPreference(getString(R.string.pref_use_remote_config));
        // When the resource hides the remote config switch, no change listener is attached, so the
        // confirmation dialog is never used.
        if (!getResources().getBoolean(R.bool.pref_use_remote_config_visible)) {
            remoteConfigPref.setVisible(false);
        } else {
            remoteConfigPref.setOnPreferenceChangeListener((ppreference, newValue) -> onRemoteConfigToggled(remoteConfigPref, ppreference, newValue));
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();
        // Runs for every clicked preference, not only the Wi-Fi and BLE switches; for other keys
        // the helper changes nothing.
        ensureAtLeastOneEnabled(key, R.string.pref_use_wifi, R.string.pref_use_ble);

        if (key.equals(getActivity().getString(R.string.pref_global_positioning_advanced_options))) {
            showSnrDialogFromPrefs();
        } else if (key.equals(getActivity().getString(R.string.pref_positioning_mode2))) {
            // The picker hands the chosen mode to saveMode, which stores it in AppSettings.
            new PositioningModePicker(getActivity(), mode -> saveMode(mode)).show();
        }
        return super.onPreferenceTreeClick(preference);
    }

    private void saveMode(int mode) {
        AppSettings settings = new AppSettings(this.getActivity());
        settings.setPositioningMode(mode);
    }

    private void showSnrDialogFromPrefs() {
        // The dialog starts from the stored minimum SNR, or from 28 when none has been saved.
        showSnrDialog(PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(getString(R.string.pref_minimum_snr), 28));
    }

    private void saveSnrFromSeekBar(SeekBar seekBar, DialogInterface dialog, int which) {
        // Progress 0 to 30 maps to SNR 10 to 40, so progress 18 saves 28.
        saveMinimumSnr(seekBar.getProgress() + 10);
    }

    void saveMinimumSnr(int value) {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putInt(getString(R.string.pref_minimum_snr), value).apply();
    }

    private void resetMinimumSnr(DialogInterface dialog, int which) {
        restoreDefaults();
    }

    private void showSnrDialog(final int defaultMinimumSnr) {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.global_positioning_advanced_dialog, null);
        final Switch enableCustom = view.findViewById(R.id.switch_enable);
        final SeekBar seekBarMinimumSnr = view.findViewById(R.id.seekBarMinimumSnr);
        final TextView title = view.findViewById(R.id.textview_title);
        final TextView summary = view.findViewById(R.id.textview_summary);
        final TextView label = view.findViewById(R.id.tvLabelMinimumSnr);

        // The seek bar covers SNR values from 10 to 40.
        seekBarMinimumSnr.setMax(30);
        // The stored SNR is shifted down by 10 to give the progress, so 28 gives progress 18,
        // while the label shows the SNR value itself.
        seekBarMinimumSnr.setProgress(defaultMinimumSnr - 10);
        label.setText(String.valueOf(defaultMinimumSnr));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The seek bar and the texts are enabled only while the custom value flag is on. The flag
        // starts from its stored value, or from the resource default.
        boolean useCustomSnr = prefs.getBoolean(
                getString(R.string.pref_use_global_location_custom_value),
                getResources().getBoolean(R.bool.pref_use_global_location_custom_value_default)
        );

        enableCustom.setChecked(useCustomSnr);
        seekBarMinimumSnr.setEnabled(useCustomSnr);
        label.setEnabled(useCustomSnr);
        title.setEnabled(useCustomSnr);
        summary.setEnabled(useCustomSnr);

        // The listener is attached after the setChecked call above, so setting the initial state
        // does not write the flag back.
        enableCustom.setOnCheckedChangeListener((buttonView, isChecked) ->
                onCustomValueToggled(prefs, enableCustom, seekBarMinimumSnr, label, title, summary,
                        buttonView, isChecked));

        seekBarMinimumSnr.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the SNR, not the raw progress, using the same offset of 10.
                label.setText(String.valueOf(progress + 10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Accept stores only the seek bar value, since the custom flag is stored as soon as its
        // switch is toggled, even if the dialog is later cancelled. Default calls restoreDefaults,
        // which resets both the flag and the SNR. Cancel closes the dialog without saving.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle(R.string.title_global_location_parameters)
                .setPositiveButton(getString(R.string.accept), (dialog1, which) -> saveSnrFromSeekBar(seekBarMinimumSnr, dialog1, which))
                .setNeutralButton(R.string.default_, (dialog12, which) -> resetMinimumSnr(dialog12, which))
                .setNegativeButton(getString(R.string.cancel), null)
                .create();
        dialog.show();
    }

    /**
     * The flag is written and then read back. apply updates the in-memory preferences at once, so
     * the read returns isChecked. Setting the switch to the state it already has does not fire its
     * listener again, so this does not loop.
     */
    private void onCustomValueToggled(SharedPreferences prefs, Switch enableCustom, SeekBar seekBarMinimumSnr, TextView label, TextView title, TextView summary, CompoundButton buttonView, boolean isChecked) {
        prefs.edit().putBoolean(
                getString(R.string.pref_use_global_location_custom_value),
                isChecked
        ).apply();

        boolean enabled = prefs.getBoolean(
                getString(R.string.pref_use_global_location_custom_value),
                getResources().getBoolean(R.bool.pref_use_global_location_custom_value_default)
        );
        enableCustom.setChecked(enabled);
        seekBarMinimumSnr.setEnabled(enabled);
        label.setEnabled(enabled);
        title.setEnabled(enabled);
        summary.setEnabled(enabled);
    }

    /**
     * Shows or hides the row that marks a remote config load in progress.
     */
    void setRefreshing(boolean refreshing) {
        findPreference(getString(R.string.pref_refreshing_remote_config)).setVisible(refreshing);
    }

    void onRemoteConfigFetched(RemoteConfig remoteConfig) {
        // The progress row is hidden whether or not a config arrived.
        setRefreshing(false);

        if (remoteConfig == null) { // The remote config could not be fetched, warn the user.
            new AlertDialog.Builder(getContext())
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.alert_could_not_get_remote_config)
                    .create()
                    .show();
        }
    }

    @Override
    public void onRemoteConfigLoaded(RemoteConfig remoteConfig) {
        // Setting a switch stores its value in the shared preferences. Changes made here therefore
        // also pass through onSharedPreferenceChanged and can set configChanged.
        LocationRequest result = remoteConfig.getLocationRequest();
        OutdoorLocationOptions outdoorLocationOptions = result.getOutdoorLocationOptions();

        ((SwitchPreference) findPreference(getString(R.string.pref_use_wifi))).setChecked(result.useWifi());
        ((SwitchPreference) findPreference(getString(R.string.pref_use_ble))).setChecked(result.useBle());
        // The camera and Wi-Fi throttling rows are set only where onCreatePreferences kept them.
        if (!settings.isCameraUseRemoved()) {
            ((SwitchPreference) findPreference(getString(R.string.pref_use_camera))).setChecked(
                    result.getMotionMode().equals(LocationRequest.MotionMode.VEHICLE_VISUAL_ODOMETRY));
        }
        ((SwitchPreference) findPreference(getString(R.string.pref_posit_use_gps_indoor))).setChecked(result.useGps());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ((SwitchPreference) findPreference(getString(R.string.pref_ignore_wifi_throttling))).setChecked(result.isIgnoreWifiThrottling());
        }
        settings.setRealtimeUpdateInterval(result.getRealtimeUpdateInterval());

        String buildingIdentifier = result.getBuildingIdentifier();
        // A null, empty or "-1" building identifier checks the global positioning switch, and any
        // other identifier unchecks it.
        boolean globalPositioning = buildingIdentifier == null || buildingIdentifier.isEmpty() || buildingIdentifier.equals("-1");
        ((SwitchPreference) findPreference(getString(R.string.pref_global_positioning))).setChecked(globalPositioning);

        ((SwitchPreference) findPreference(getString(R.string.pref_global_positioning_burst_mode))).setChecked((outdoorLocationOptions.getComputeInterval().intValue() == 0));
        ((SwitchPreference) findPreference(getString(R.string.pref_enable_open_sky_detector))).setChecked(outdoorLocationOptions.enableOpenSkyDetector());
        // The global location flag follows overrideSnrServervalue, and the burst mode switch above
        // is on only when the compute interval is exactly 0.
        settings.setUseGlobalLocation(outdoorLocationOptions.overrideSnrServervalue());
        Float averageSnrThreshold = outdoorLocationOptions.getAverageSnrThreshold();
        // A missing threshold falls back to 28, and intValue truncates, so 27.9 becomes 27.
        settings.setMinimumSnr(averageSnrThreshold != null ? averageSnrThreshold.intValue(): 28);

        ((BuildingDetectorConfigPreference)findPreference(getString(R.string.pref_building_detector_config)))
                .saveDetector(outdoorLocationOptions.getBuildingDetector());

        ((SwitchPreference) findPreference(getString(R.string.pref_use_battery_saver))).setChecked(result.useBatterySaver());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.i(TAG, "onSharedPreferenceChanged: " + key);
        // configChanged is set only for keys found in the positioning category or in groups nested
        // inside it. Keys from other rows still send a result, with the flag left as it is.
        if (positioningCategory.findPreference(key) != null) {
            configChanged = true;
        }
        sendResult();
    }

    private void sendResult() {
        Intent intent = new Intent();
        // The host merges these extras into one result intent, so the latest flag value replaces
        // any earlier value stored under this key.
        intent.putExtra("es.zaltaren.sos.settings_container.KEY_POSITIONING_OPTIONS_CHANGED", configChanged);
        settingsHost.setResultIntent(intent);
    }
}
