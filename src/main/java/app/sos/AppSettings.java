/*
 * Reads and writes the app's settings. Most user options live in the default SharedPreferences of
 * the given Context, while many feature switches and defaults come only from bool, integer and
 * string resources and have no setter. Options that can be edited look up their key name through a
 * string resource and fall back to a resource default until a value is stored. A few entries use
 * fixed literal keys. The account fields are written and removed through CredentialWriter and
 * CredentialRemover, but they are read back from the preferences. Every write made here through
 * the preferences editor uses apply(), which updates the in-memory values at once and saves to
 * disk in the background.
 */
package app.sos;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.BoolRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.StringRes;

import app.geofence.GeofenceMode;
import app.storage.CredentialRemover;
import app.storage.CredentialWriter;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.location.OutdoorLocationOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppSettings {
    private static final String TAG = "AppSettings";

    private final Context context;
    /**
     * Default SharedPreferences of the context. Getters read it on each call, so a value written
     * by any other code using the same file is seen on the next call.
     */
    private final SharedPreferences prefs;

    public AppSettings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Reads a string-valued preference and parses it as an int. A missing key, an empty string, or
     * text that parseInt rejects all give defaultValue: stored "30" yields 30, while "" or "30s"
     * yields defaultValue. Negative numbers pass through unchanged; the sleep-mode getters filter
     * them out.
     */
    private int getStringAsIntPref(@StringRes int key, int defaultValue){
        String value = getStringOrEmpty(context.getString(key));
        if (!value.isEmpty()){
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // Do nothing
            }
        }
        return defaultValue;
    }

    private boolean getBooleanPref(@StringRes int key, @BoolRes int defaultValue) {
        // The fallback bool resource is looked up on every call, so it applies only while the key
        // has never been written.
        return prefs.getBoolean(context.getString(key), context.getResources().getBoolean(defaultValue));
    }

    private boolean getBoolResource(@BoolRes int key) {
        return context.getResources().getBoolean(key);
    }

    private void clearPreferences() {
        prefs.edit().clear().apply();
    }

    private int getIntResource(@IntegerRes int key) {
        return context.getResources().getInteger(key);
    }

    /**
     * Unlike getStringAsIntPref, the default is handed to getString as its text, so a missing key
     * parses back to defaultValue. Stored text that is empty or not a number is caught and also
     * leaves defaultValue. Example: with default 600 and no stored key, "600" is parsed to 600.
     */
    private int getIntStringPref(int keyRes, int defaultValue) {
        int value = defaultValue;
        String valueString = prefs.getString(context.getString(keyRes), String.valueOf(defaultValue));
        if (valueString != null) {
            try {
                value = Integer.parseInt(valueString);
            } catch (NumberFormatException ignored) {
            }
        }
        return value;
    }

    private int getIntPref(int key, int defaultValue) {
        // Expects the key to hold a real int, as putIntValue writes, not the numeric text read by
        // the two helpers above.
        return prefs.getInt(context.getString(key), defaultValue);
    }

    /* -------------- Constants ----------------- */

    public String getCurrentAlarm() {
        // Gives an empty string both when the key was never set and after clearCurrentAlarm.
        return prefs.getString("current_alarm", "");
    }

    public void clearCurrentAlarm() {
        putStringValue("current_alarm", "");
    }

    public String getSosUser() {
        // The three account getters read fixed keys from the default preferences and give an empty
        // string when a key is absent; setCredentials uses the same key names through
        // CredentialWriter.
        return prefs.getString("es.zaltaren.sos.USER", "");
    }

    public String getSosPassword() {
        return prefs.getString("es.zaltaren.sos.PASSWD", "");
    }

    public String getSosUserUuid() {
        return prefs.getString("es.zaltaren.sos.USER_UUID", "");
    }

    public boolean loginWithNoLogic() {
        return getBoolResource(R.bool.pref_login_with_no_logic);
    }

    public boolean sendsRoundLogs() {
        return getBoolResource(R.bool.pref_send_round_logs);
    }

    /* -------------- Preferences ----------------- */

    public String getEdition() {
        return "PRO";
    }

    // Dashboard
    public String getDashboardUrl() {
        // The literal fallback applies only until setDashboardUrl stores a value under the same
        // resource key.
        return prefs.getString(context.getString(R.string.pref_dashboard_url), "https://dashboard.example");
    }
    public void setDashboardUrl(String url) {
        prefs.edit().putString(context.getString(R.string.pref_dashboard_url), url).apply();
    }
    public boolean hidesLicenseText() {return getBoolResource(R.bool.pref_hide_license_text);}
    public boolean hasDashboardSelector() {
        return getBoolResource(R.bool.pref_has_dashboard_selector);
    }

    // Parses the JSON list of dashboard options held in the string resource.
    public ArrayList<Pair<String, String>> getDashboardOptions() {
        ArrayList<Pair<String, String>> options = new ArrayList<>();
        // The adapter is built on each call for the type List<DashboardOption>, so every element's
        // label and value become one Pair(label, value), in the order of the JSON array.
        JsonAdapter<List<DashboardOption>> adapter = new Moshi.Builder().build().adapter(Types.newParameterizedType(List.class, DashboardOption.class));
        try {
            // fromJson returns null for a JSON null document, which leaves the list empty.
            List<DashboardOption> parsedOptions = adapter.fromJson(getString2(R.string.pref_dashboard_options));
            if (parsedOptions != null) {
                for (DashboardOption option : parsedOptions) {
                    options.add(new Pair<>(option.label, option.value));
                }
            }
        } catch (IOException e) {
            // Malformed JSON raises IOException before any element is added, because adding starts
            // only after a full parse, so an empty list is returned.
            e.printStackTrace();
        }
        return options;
    }


    // App Permissions
    public boolean supportsPinlessConfig() {
        return getBoolResource(R.bool.pref_supports_pinless_config);
    }
    public boolean supportsPinlessExit() {
        return getBoolResource(R.bool.pref_supports_pinless_exit);
    }
    public boolean checksPermissionsBeforeLogin() {
        return getBoolResource(R.bool.pref_check_user_permissions_before_login);
    }
    public boolean requiresCameraPermission() {
        return getBoolResource(R.bool.pref_requires_camera_permission); }


    // Roles (App Permissions)
    public boolean canAssignDevices() { return getBoolResource(R.bool.pref_assign_devices);}
    public boolean canAreaManagersLog() {
        return getBoolResource(R.bool.pref_can_area_managers_log);
    }
    public boolean canAdminsLog() {
        return getBoolResource(R.bool.pref_can_admins_log);
    }
    public boolean canOtherUsersLog() {
        return getBoolResource(R.bool.pref_can_other_type_of_users_log);
    }

    public boolean supportsAutostartWhenRunning() {
        return getBoolResource(R.bool.pref_supports_autostart_when_running);
    }

    public boolean hasLogin() {
        return getBoolResource(R.bool.pref_has_login);
    }
    public boolean isRoundCategoryRemoved() {
        return getBoolResource(R.bool.pref_remove_round_category);
    }
    public boolean removesAlarmCategory() {
        return getBoolResource(R.bool.pref_remove_alarm_category);
    }
    public boolean prefetchesInfo() {
        return getBoolResource(R.bool.pref_prefetch_info);
    }
    public boolean hasMainActivityButton() {
        return getBoolResource(R.bool.pref_main_activity_has_button);
    }

    public boolean requiresUserValidation() {
        return getBoolResource(R.bool.pref_require_user_validation);
    }
    public boolean hasGdpr() {
        return getBoolResource(R.bool.pref_has_gdpr);
    }
    public boolean allowsInvalidSsl() {
        return getBoolResource(R.bool.pref_allow_invalid_ssl_certificates);
    }


    // Capacity
    public boolean isRealtimeEnabled() {
        return getBoolResource(R.bool.realtime_enabled);
    }
    public boolean removesCapacityControl() {
        return getBoolResource(R.bool.pref_remove_capacity_control);
    }
    public boolean warnsIntermediateCapacity() {
        return getBooleanPref(R.string.pref_warn_intermediate_capacity, R.bool.pref_warn_intermediate_capacity_default);
    }

    // Geofence
    public boolean removesGoogleGeofenceSystem() {
        return getBoolResource(R.bool.pref_remove_google_geofence_system);
    }
    public boolean isGeofenceAutostartEnabled() {
        return getBooleanPref(R.string.pref_google_geofencing_system_autostart, R.bool.perf_is_google_geofence_system_autostart_default);
    }
    public boolean isGeofenceAutostopEnabled() {
        return getBooleanPref(R.string.pref_google_geofencing_system_autostop, R.bool.perf_is_google_geofence_system_autostop_default);
    }
    public boolean isGeofencingAutostartOrStop() {
        // True when either switch is set; getGeofenceMode tells the combinations apart.
        return isGeofenceAutostartEnabled() || isGeofenceAutostopEnabled();
    }
    /**
     * Both switches on gives START_STOP, only autostart gives START, only autostop gives STOP, and
     * neither gives null, so callers must handle null. Once isGeofencingAutostartOrStop() is true,
     * the result is one of the three modes.
     */
    public GeofenceMode getGeofenceMode() {

        // This combined test must come first; placed after the next check, the START branch would
        // also catch the case where both switches are on.
        if(isGeofenceAutostartEnabled() && isGeofenceAutostopEnabled()) {
            return GeofenceMode.START_STOP;
        }

        if(isGeofenceAutostartEnabled()) {
            return GeofenceMode.START;
        }

        if(isGeofenceAutostopEnabled()) {
            return GeofenceMode.STOP;
        }
        return null;
    }
    public void setGeofenceAutostartCredentials(String user, String passwd, String userUuid) {
        // Keeps a second account under separate geofence keys, apart from the main account;
        // restoreGeofenceAutostartCredentials copies it back into the main account and
        // removeGeofenceAutostartCredentials deletes it.
        CredentialWriter writer = new CredentialWriter(context);
        writer.put("es.zaltaren.sos.googlegeofencing.GoogleGeofenceRegistry.KEY_GEOFENCE_AUTOSTART_USER", user);
        writer.put("es.zaltaren.sos.googlegeofencing.GoogleGeofenceRegistry.KEY_GEOFENCE_AUTOSTART_PASSWD", passwd);
        writer.put("es.zaltaren.sos.googlegeofencing.GoogleGeofenceRegistry.KEY_GEOFENCE_AUTOSTART_UUID", userUuid);
    }
    /** The account kept for geofence autostart becomes the stored account. */
    public void restoreGeofenceAutostartCredentials() {
        // Any key missing from the default preferences is read as an empty string and passed on as
        // such to setCredentials.
        setCredentials(getStringOrEmpty("es.zaltaren.sos.googlegeofencing.GoogleGeofenceRegistry.KEY_GEOFENCE_AUTOSTART_USER"),
                getStringOrEmpty("es.zaltaren.sos.googlegeofencing.GoogleGeofenceRegistry.KEY_GEOFENCE_AUTOSTART_PASSWD"),
                getStringOrEmpty("es.zaltaren.sos.googlegeofencing.GoogleGeofenceRegistry.KEY_GEOFENCE_AUTOSTART_UUID"));
    }
    public void removeGeofenceAutostartCredentials() {
        CredentialRemover remover = new CredentialRemover(context);
        remover.remove("es.zaltaren.sos.googlegeofencing.GoogleGeofenceRegistry.KEY_GEOFENCE_AUTOSTART_USER");
        remover.remove("es.zaltaren.sos.googlegeofencing.GoogleGeofenceRegistry.KEY_GEOFENCE_AUTOSTART_PASSWD");
        remover.remove("es.zaltaren.sos.googlegeofencing.GoogleGeofenceRegistry.KEY_GEOFENCE_AUTOSTART_UUID");
    }

    // Step Radius
    public boolean removesDefaultStepRadius() {
        return getBoolResource(R.bool.pref_remove_default_step_radius);
    }
    public int getDefaultStepRadius() {
        // The stored text is parsed by getIntStringPref; the integer resource is used when the key
        // is unset or its text is not a number.
        return getIntStringPref(R.string.pref_default_step_radius,
                getIntResource(R.integer.pref_round_default_step_radius_default));
    }
    public float stepRadius() {
        // Same value as getDefaultStepRadius, widened to float.
        return getDefaultStepRadius();
    }

    // Dwell Out
    public boolean removesDwellOutTime() {
        return getBoolResource(R.bool.pref_remove_preference_dwell_out_time);
    }
    public int getRoundDwellOutTime() {
        // Stored as text; unset or non-numeric text gives 600.
        return getIntStringPref(R.string.pref_round_dwell_out_time, 600);
    }

    // Update
    public boolean updatesWithApk() {
        return getBoolResource(R.bool.pref_update_with_apk);
    }
    public boolean isFirebaseUpdateEnabled() {
        return getBoolResource(R.bool.pref_firebase_update_enabled);
    }

    // Alarm Topics
    public void addAlarmTopic(String newTopic) {
        // Topics are kept as one '#'-joined string. With "" stored, adding "a" stores "a"; adding
        // "b" next stores "a#b". No duplicate check is made, and a topic that itself contains '#'
        // reads back as several topics.
        String alarmTopics = prefs.getString("alarms_topics", "");
        if (!"".equals(alarmTopics)) {
            alarmTopics += "#" + newTopic;
        } else {
            alarmTopics = newTopic;
        }

        putStringValue("alarms_topics", alarmTopics);
    }

    // Remote push alarms
    public boolean enablesRemotePushAlarms() {
        return getBooleanPref(R.string.pref_enable_remote_push_alarms, R.bool.pref_enable_remote_push_alarms);
    }

    public void clearAlarmTopics() {
        putStringValue("alarms_topics", "");
    }

    /**
     * String.split on an empty string returns [""], so with no stored topics the list holds one
     * empty element. Arrays.asList gives a fixed-size list, so calling add or remove on it throws
     * UnsupportedOperationException.
     */
    public List<String> getAlarmTopics() {
        // Retrieve previous topics from shared preferences
        String currentAlarmTopics = prefs.getString("alarms_topics", "");

        // Split with '#' to generate a list.
        return Arrays.asList(currentAlarmTopics.split("#"));
    }


    // Notifications
    public boolean notifiesEvents() {
        return getBooleanPref(R.string.pref_notification_of_events, R.bool.pref_notification_of_events_default);
    }
    public int getSystemTrayNotificationInterval() {
        // The value is read as text. A stored empty string is replaced by the default resource
        // text before parseInt, so "" yields the default interval and "15" yields 15.
        String intervalStr = getStringPref(context.getString(R.string.pref_system_tray_notification_interval),
                context.getString(R.string.pref_system_tray_notification_interval_default));

        if (intervalStr.isEmpty()){
            intervalStr = context.getString(R.string.pref_system_tray_notification_interval_default);
        }

        return Integer.parseInt(intervalStr);
    }



    // Alarms
    public boolean removesEnableAlarm() {
        return getBoolResource(R.bool.pref_remove_enable_alarm);
    }
    public boolean removesEnableAlarmFlag() {
        // Reads the same resource as removesEnableAlarm, so the two always return the same value.
        return getBoolResource(R.bool.pref_remove_enable_alarm);
    }
    public boolean areAlarmsEnabled() {
        return getBooleanPref(R.string.pref_enable_alarms, R.bool.pref_enable_alarms_default);
    }
    public void setCurrentAlarm(String alarm) {
        putStringValue("current_alarm", alarm);
    }

    public boolean isCenterDuringTransition() {
        return getBoolResource(R.bool.pref_center_during_transition);
    }
    public boolean removesHardButtonServiceDefault() {
        return getBoolResource(R.bool.pref_remove_enable_hard_button_alarm_service_default);
    }
    public void setHardButtonAlarmService(boolean enable) {
        // Writes the key that isHardButtonAlarmServiceEnabled reads, with the name resolved
        // through getString2.
        putBooleanValue(getString2(R.string.pref_enable_hard_button_alarm_service), enable);
    }

    public boolean isHardButtonAlarmServiceEnabled() {
        return getBooleanPref(R.string.pref_enable_hard_button_alarm_service, R.bool.pref_enable_hard_button_alarm_service_default);
    }
    public boolean isHardButtonEnabled() {
        return isHardButtonAlarmServiceEnabled();
    }

    public String getString2(@StringRes int key) {
        // Resolves a string resource by id; here it turns key resource ids into preference key
        // names.
        return context.getResources().getString(key);
    }


    // Advanced settings
    public boolean ignoresWifiThrottling() {
        return getBooleanPref(R.string.pref_ignore_wifi_throttling, R.bool.pref_ignore_wifi_throttling_default);
    }
    public boolean disablesWifiWhilePositioning() {
        return getBooleanPref(R.string.pref_advanced_disable_wifi_while_positioning, R.bool.pref_advanced_disable_wifi_while_positioning_default);
    }


    // Positioning
    public boolean isGlobalPositioningEnabled() {
        return getBooleanPref(R.string.pref_global_positioning, R.bool.pref_global_positioning_default);
    }
    public boolean isBurstModeEnabled() {
        return getBooleanPref(R.string.pref_global_positioning_burst_mode, R.bool.pref_global_positioning_burst_mode_default);
    }
    public int getPositioningIntervalMs() {
        // Burst mode gives 0 ms; otherwise the interval is 5000 ms.
        return isBurstModeEnabled() ? 0 : 5_000;
    }
    public float getMinimumSnr() {
        // Read as the int that setMinimumSnr writes, then widened to float; when unset it gives
        // 28.0.
        return getIntPref(R.string.pref_minimum_snr, 28);
    }
    public OutdoorLocationOptions.BuildingDetector getBuildingDetector() {
        // The stored text must match a constant name exactly, because Enum.valueOf is case
        // sensitive. Any other text falls back to GPS_PROXIMITY, for example a lowercase spelling
        // of a valid name.
        String buildingDetectorString = getStringPref(context.getString(R.string.pref_building_detector_config), context.getString(R.string.pref_building_detector_config_default));
        OutdoorLocationOptions.BuildingDetector buildingDetector;

        try {
            buildingDetector = OutdoorLocationOptions.BuildingDetector.valueOf(buildingDetectorString);
        } catch (IllegalArgumentException e) {
            buildingDetector = OutdoorLocationOptions.BuildingDetector.GPS_PROXIMITY;
        }

        return buildingDetector;
    }
    public boolean usesGpsIndoor() {
        return getBooleanPref(R.string.pref_posit_use_gps_indoor, R.bool.pref_posit_use_gps_indoor_default);
    }
    public int getMinimumOutdoorAccuracy() {
        // Comes only from the integer resource; no stored preference is read.
        return getIntResource(R.integer.pref_minimum_outdoor_location_accuracy_default);
    }
    public void setMinimumSnr(int minimumSnr) {
        putIntValue(getString2(R.string.pref_minimum_snr), minimumSnr);
    }
    public boolean savesIndoorOutdoorLogs() {
        return getBooleanPref(R.string.pref_save_indoor_outdoor_logs, R.bool.pref_save_indoor_outdoor_logs_default);
    }
    public Boolean isBatterySaverEnabled() {
        // The primitive from getBooleanPref is autoboxed, so the result is never null.
        return getBooleanPref(R.string.pref_use_battery_saver, R.bool.pref_use_battery_saver_default);
    }
    public void setPositioningMode(int positioningMode) {
        // Stored as an int index that getRealtimeUpdateInterval uses to pick an entry of
        // RealtimeUpdateInterval.values().
        prefs.edit().putInt(context.getString(R.string.pref_positioning_mode2), positioningMode).apply();
    }

    public int getPositioningMode() {
        // When the key is unset, the default mode string resource is parsed with Integer.valueOf;
        // resource text that is not a number would throw NumberFormatException.
        int positioningMode = prefs.getInt(context.getString(R.string.pref_positioning_mode2),
                Integer.valueOf(context.getString(R.string.realtime_update_interval_mode_default)));
        return positioningMode;
    }

    public void setRealtimeUpdateInterval(LocationRequest.RealtimeUpdateInterval value) {
        // Saves the constant's position in values(): the third constant is saved as 2. A null
        // value is not found, indexOf returns -1, and the default index from the resource is saved
        // instead.
        int intervalMode = Arrays.asList(LocationRequest.RealtimeUpdateInterval.values()).indexOf(value);
        if (intervalMode == -1){
            intervalMode = Integer.parseInt(getString2(R.string.realtime_update_interval_mode_default));
        }
        setPositioningMode(intervalMode);
    }

    public LocationRequest.RealtimeUpdateInterval getRealtimeUpdateInterval() {
        int intervalMode = this.getPositioningMode();
        // The stored index selects a constant directly; an index outside values() throws
        // ArrayIndexOutOfBoundsException.
        LocationRequest.RealtimeUpdateInterval interval = LocationRequest.RealtimeUpdateInterval.values()[intervalMode];
        // Returns the first constant whose getInterval() equals the selected one's, so an earlier
        // constant that shares the same interval is returned in place of the stored one.
        for (LocationRequest.RealtimeUpdateInterval interval2 : LocationRequest.RealtimeUpdateInterval.values()) {
            if (interval.getInterval() == interval2.getInterval()) {
                return interval2;
            }
        }
        return LocationRequest.RealtimeUpdateInterval.FAST;
    }

    public boolean isBleEnabled() {
        return getBooleanPref(R.string.pref_use_ble, R.bool.pref_use_ble_default);
    }

    public boolean isCameraEnabled() {
        return getBooleanPref(R.string.pref_use_camera, R.bool.pref_use_camera_default);
    }

    public boolean isSleepModeEnabled() {
        return getBooleanPref(R.string.pref_sleep_mode, R.bool.pref_sleep_mode_default);
    }

    public int getTimeBeforeSleepMode() {
        // A stored value that is missing, empty, non-numeric or negative gives the resource
        // default, while zero is kept: "-5" gives the default and "0" gives 0.
        int defaultValue = context.getResources().getInteger(R.integer.pref_time_before_start_sleep_mode_default);
        int time = getStringAsIntPref(R.string.pref_time_before_start_sleep_mode, defaultValue);
        if (time < 0){
            time = defaultValue;
        }

        return time;
    }

    public int getSleepModeStartWaitTime() {
        // Same fallback rules as getTimeBeforeSleepMode, using its own key and default resource.
        int defaultValue = context.getResources().getInteger(R.integer.pref_sleep_mode_start_wait_time_value_default);
        int time = getStringAsIntPref(R.string.pref_sleep_mode_start_wait_time_value, defaultValue);
        if (time < 0){
            time = defaultValue;
        }

        return time;
    }

    public int getSleepModeStopWaitTime() {
        // Same fallback rules as getTimeBeforeSleepMode, using its own key and default resource.
        int defaultValue = context.getResources().getInteger(R.integer.pref_sleep_mode_stop_wait_time_value_default);
        int time = getStringAsIntPref(R.string.pref_sleep_mode_stop_wait_time_value, defaultValue);
        if (time < 0){
            time = defaultValue;
        }

        return time;
    }

    // Wifi
    public boolean isWifiUsed() {
        return getBooleanPref(R.string.pref_use_wifi, R.bool.pref_use_wifi_default);
    }

    // Stationary
    public boolean isStationaryAlarmsEnabled() {
        return getBooleanPref(R.string.pref_enable_stationary_alarms, R.bool.pref_enable_stationary_alarms_default);
    }
    public boolean isStationaryAlarmConfigRemoved() {
        return getBoolResource(R.bool.pref_remove_stationary_alarm_config);
    }
    public int getStationarySeconds() {
        // Both stationary thresholds are stored as text and parsed by getIntStringPref; unset or
        // non-numeric text gives 600 here and 5 for the distance below.
        return getIntStringPref(R.string.pref_stationary_seconds, 600);
    }
    public int getStationaryDistance() {
        return getIntStringPref(R.string.pref_stationary_distance, 5);
    }

    // Can Assign Users
    public boolean showsDeviceAssignFragment() {
        return getBoolResource(R.bool.pref_show_device_assign_fragment);
    }

    public boolean removesAdvancedStartOnBoot() {
        return getBoolResource(R.bool.pref_remove_advanced_start_app_on_boot);
    }

    // Tap Detector
    public boolean isTapDetectorEnabled() {
        return getBooleanPref(R.string.pref_enable_tap_detector, R.bool.pref_enable_tap_detector_default);
    }
    public boolean isTapDetectionEnabled() {
        return isTapDetectorEnabled();
    }
    public int getTapSensibilityDefault() {
        // Returns the resource value only; no stored value is read.
        return context.getResources().getInteger(R.integer.pref_tap_sensibility_default);
    }
    public void setTapSensibility(int value) {
        // Stored with putInt, so it must be read back as an int and not through the text-based
        // helpers.
        prefs.edit().putInt(context.getString(R.string.pref_tap_sensibility), value).apply();
    }

    // Fall Detector
    public boolean isFallDetectorEnabled() {
        return getBooleanPref(R.string.pref_enable_fall_detector, R.bool.pref_enable_fall_detector_default);
    }
    public boolean isFallDetectionEnabled() {
        return isFallDetectorEnabled();
    }
    public boolean removesFallDetectorToggle() {
        return getBoolResource(R.bool.pref_remove_fall_detector_toggle);
    }
    public boolean removesFallDetectorConfiguration() {
        return getBoolResource(R.bool.pref_remove_fall_detector_configuration);
    }

    // Open Sky Detector
    public boolean isOpenSkyDetectorEnabled() {
        return getBooleanPref(R.string.pref_enable_open_sky_detector, R.bool.pref_enable_open_sky_detector_default);
    }

    public boolean isMapEnabled() {
        return getBoolResource(R.bool.pref_map_enabled);
    }

    // Extra Features
    public boolean checkSafetyDistance() {
        return getBooleanPref(R.string.pref_check_safety_distance, R.bool.pref_check_safety_distance_default);
    }
    public boolean isRemoteConfigEnabled() {
        return getBooleanPref(R.string.pref_use_remote_config, R.bool.pref_use_remote_config_default);
    }
    public boolean usesGeofencesInBuildingDetector() {
        return getBooleanPref(R.string.pref_use_geofences_in_building_detector, R.bool.pref_use_geofences_in_building_detector_default);
    }
    public boolean usesGlobalLocationCustomValue() {
        return getBooleanPref(R.string.pref_use_global_location_custom_value, R.bool.pref_use_global_location_custom_value_default);
    }

    public void setUseRemoteConfig(boolean value) {
        putBooleanValue(getString2(R.string.pref_use_remote_config), value);
    }
    public void setUseGlobalLocation(boolean value) {
        putBooleanValue(getString2(R.string.pref_use_global_location_custom_value), value);
    }

    // Acr Location
    public boolean sendsLocationsToExternalBackend() {
        return getBooleanPref(R.string.pref_acr_send_locations_to_external_backend, R.bool.pref_acr_send_locations_to_external_backend_default);
    }
    public boolean isAcrLocationsRemoved() {
        return getBoolResource(R.bool.pref_remove_acr_send_locations_to_external_backend);
    }

    // Pin
    public void setPinConfig(String pinConfig) {
        // Only a fixed message is logged, never the pin text; the two setters below do the same.
        prefs.edit().putString(getString2(R.string.pref_pin_config), pinConfig).apply();
        Log.v(TAG, "setPin: ");
    }

    public String getPinConfig() { return prefs.getString(getString2(R.string.pref_pin_config),""); }

    public void setPinLogout(String pinConfig) {
        prefs.edit().putString(getString2(R.string.pref_pin_logout), pinConfig).apply();
        Log.v(TAG, "setPin: ");
    }

    public String getPinLogout() { return prefs.getString(getString2(R.string.pref_pin_logout),""); }

    public String getPin(String defaultValue) {
        // Uses the literal key "pin" rather than a resource key; resetCredentials reads it with
        // "1234" as fallback.
        return prefs.getString("pin", defaultValue);
    }

    public void setPinValue(String pin) {
        prefs.edit().putString("pin", pin).apply();
        Log.v(TAG, "setPin: ");
    }

    // Positioning Mode
    public boolean isPositioningModeRemoved() {
        return getBoolResource(R.bool.pref_remove_positioning_mode);
    }

    public boolean canConfigureMotionMode() {
        return getBoolResource(R.bool.pref_can_configure_tracking_motion_mode);
    }

    public boolean hasMotionModeRadiomax() {
        return getBoolResource(R.bool.pref_motion_mode_default_radiomax);
    }

    public boolean isCameraUseRemoved() {
        return getBoolResource(R.bool.pref_remove_use_camera);
    }

    public String getStringOrEmpty(String key) {
        // Raw-key access for callers that use literal key names; a missing key gives an empty
        // string.
        return prefs.getString(key, "");
    }

    public String getStringPref(String key, String defaultValue) {
        // defaultValue may be null, as resetCredentials passes, and is returned unchanged when the
        // key is absent.
        return prefs.getString(key, defaultValue);
    }

    public void putStringValue(String key, String value) {
        // SharedPreferences treats putString with a null value as a removal of the key, so nulls
        // passed in by resetCredentials delete the key instead of storing text.
        prefs.edit().putString(key, value).apply();
    }

    public void putIntValue(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putBooleanValue(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void removeKey(String key) {
        prefs.edit().remove(key).apply();
    }

    // Credentials
    public void setCredentials(String user, String passwd) {
        // Stores an empty user UUID, which replaces any UUID stored before.
        setCredentials(user, passwd, "");
    }

    public void setCredentials(String user, String passwd, String userUuid) {
        // Writes through CredentialWriter under the same key names that getSosUser, getSosPassword
        // and getSosUserUuid read from the default preferences.
        CredentialWriter writer = new CredentialWriter(context);
        writer.put("es.zaltaren.sos.USER", user);
        writer.put("es.zaltaren.sos.PASSWD", passwd);
        writer.put("es.zaltaren.sos.USER_UUID", userUuid);
    }

    public void removeCredentials() {
        // Removes the same three keys that setCredentials writes.
        CredentialRemover remover = new CredentialRemover(context);
        remover.remove("es.zaltaren.sos.USER");
        remover.remove("es.zaltaren.sos.PASSWD");
        remover.remove("es.zaltaren.sos.USER_UUID");
    }

    /**
     * Wipes every preference except the user, password, user UUID, building, building custom id,
     * phone and pin entries. All of them are read before clearPreferences runs. Because apply()
     * changes the in-memory values at once, the puts that follow land after the clear and are
     * kept.
     */
    public void resetCredentials() {
        // Save values.
        String user = getStringPref("es.zaltaren.sos.USER", null);
        String passwd = getStringPref("es.zaltaren.sos.PASSWD", null);
        String userUuid = getStringPref("es.zaltaren.sos.USER_UUID", null);
        String building = getStringPref("es.zaltaren.sos.key_building", null);
        String buildingCustomId = getStringPref("es.zaltaren.sos.key_building_custom_id", null);
        String phone = getStringPref("es.zaltaren.sos.key_phone", null);
        // A missing pin becomes "1234" here, so after a reset the pin key always exists.
        String currentPin = getPin("1234");

        // Clear preferences.
        clearPreferences();

        // Set saved values.
        putStringValue("es.zaltaren.sos.USER", user);
        // A value read as null above removes its key here instead of storing text, so keys that
        // were absent before the reset stay absent.
        putStringValue("es.zaltaren.sos.PASSWD", passwd);
        putStringValue("es.zaltaren.sos.USER_UUID", userUuid);
        putStringValue("es.zaltaren.sos.key_building", building);
        putStringValue("es.zaltaren.sos.key_building_custom_id", buildingCustomId);
        putStringValue("es.zaltaren.sos.key_phone", phone);
        setPinValue(currentPin);
    }

    ////////////Round Preference settings//////////////////

    public void setCurrentAssignedUser(String uuid) {
        putStringValue(getString2(R.string.pref_current_assigned_user), uuid);
    }

    public String getCurrentAssignedUser() {
        // Gives an empty string when no user has been assigned.
        return getStringPref(getString2(R.string.pref_current_assigned_user), "");
    }


    ////////////Deprecated Preference settings//////////////////
    @Deprecated
    public String getLegacyTapSensibility() {
        // Returns null when the older key is absent; removeTapSensibility deletes that same key.
        return prefs.getString("key_pref_tap_sensibility_1.3.5", null);
    }

    public void removeTapSensibility() {
        prefs.edit().remove("key_pref_tap_sensibility_1.3.5").apply();
    }
}
