/*
 * Builds the top-level settings screen: it shows device ID, user email and app version, hides the
 * alarms, rounds and crowd-control headers when AppSettings or the launching intent rule them out,
 * and offers reset, consent revocation, GDPR notice and network-usage entries. initPresenter
 * creates a SessionLogout from this fragment, a UsageFetcher and shared managers before any
 * preference is looked up, and loadUsage runs once the screen is set up. The package-private show,
 * populate and bind methods are not called inside this class; they are the entry points for other
 * code in the package to take the netstats spinner and usage-access entry out of the information
 * category or put them back.
 */
package es.zaltaren.sos.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;

import es.zaltaren.mrm.tracker.R;
import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.communication.CommunicationManager;
import es.zaltaren.sos.settings.spinner.SpinnerPreference;

import java.util.List;

import dialogs.CountdownTimer;
import dialogs.GdprNoticeDialog;
import legal.LegalModulesProvider;
import netstats.AppPackage;
import netstats.EmptyNetworkStats;
import netstats.NetworkStatsException;
import netstats.NetworkStatsFactory;
import app.positioning.PositioningManager;
import app.sos.AnalyticsManager;
import app.sos.AppSettings;
import app.sos.AppUtils;
import app.sos.IntentFactory;
import app.sos.ServiceController;
import app.sos.WifiToggler;

public class MainSettingsFragment
        extends BaseSettingsFragment {

    private static final String TAG = "MainSettingsFragment";
    /**
     * Obtained from the SDK when the fragment is constructed, and handed to the presenter and
     * LegalModulesProvider.
     */
    private CommunicationManager communicationManager = ZaltarenSdk.communicationManager();

    private SessionLogout presenter;
    private SpinnerPreference netstatsSpinner;
    private Preference netUsageAccessPreference;
    private Preference roundsHeader;
    private Preference alarmsHeader;
    private Preference crowdControlHeader;
    private AppSettings appSettings;
    private PreferenceCategory informationCategory;
    /**
     * Comes from the launching intent's extra and is false when that extra is absent; it decides
     * whether the rounds header shows and is passed on when settings are reopened.
     */
    private boolean hasRounds;
    /**
     * Set only by a reset; once true, every later result carries KEY_SETTINGS_RESTARTED.
     */
    private boolean settingsRestarted;

    private void bindGdprMessageClick() {
        Preference gdprMessage = findPreference(getString(R.string.zaltaren_pref_gprd_msg));
        gdprMessage.setOnPreferenceClickListener(this::onGdprMessageClicked);
    }

    private boolean onGdprMessageClicked(Preference preference){
        showGdprMessage();
        return true;
    }

    private boolean onResetPreferences(Preference preference) {
        // The result goes out before the credentials are reset and the activity is finished and
        // reopened, so the host gets the restart flag first.
        settingsRestarted = true;
        sendSettingsResult();
        AppSettings appSettings = new AppSettings(getContext());
        appSettings.resetCredentials();
        AppUtils.finishAndOpenSettings(getActivity(), hasRounds);
        return true;
    }

    /**
     * Runs only for the positive button; the negative button has no listener and just closes the
     * dialog.
     */
    private void onRevokeConfirmed(DialogInterface dialog, int which){
        presenter.logout();
    }

    private boolean onRevokeClicked(Preference preference) {
        // The click counts as handled in both branches; without a context no dialog is shown.
        if (getContext() != null) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.zaltaren_title_revoke_data_treatment_consent)
                    .setMessage(R.string.zaltaren_message_revoke_data_treatment_consent)
                    .setPositiveButton(R.string.accept, this::onRevokeConfirmed)
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            return true;
        } else {
            return true;
        }
    }

    private boolean onNetUsageAccessClicked(Preference preference){
        presenter.clearUsage();
        return true;
    }

    private void bindRevokeConsent() {
        Preference revoke = findPreference(getString(R.string.zaltaren_pref_revoke_data_treatment_consent));
        revoke.setOnPreferenceClickListener(this::onRevokeClicked);
    }

    /**
     * Without a reset the intent goes out with no extras at all.
     */
    private void sendSettingsResult() {
        Intent result = new Intent();
        if (settingsRestarted) {
            result.putExtra("es.zaltaren.sos.settings_container.KEY_SETTINGS_RESTARTED", settingsRestarted);
        }
        settingsHost.onSettingsResult(result);
    }

    private void initPresenter(Activity activity) {
        UsageFetcher usageFetcher;
        try {
            usageFetcher = new UsageFetcher(
                    new AppPackage(activity.getPackageManager(), activity.getPackageName()),
                    (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE),
                    NetworkStatsFactory.create(activity)
            );
        } catch (NetworkStatsException exception) {
            // A NetworkStatsException is logged and replaced by a fallback source, so it does not
            // stop the presenter from being created.
            AnalyticsManager.logException(exception);
            // Fall back to a stats source that reports nothing.
            usageFetcher = new UsageFetcher(
                    new AppPackage(activity.getPackageManager(), activity.getPackageName()),
                    (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE),
                    new EmptyNetworkStats()
            );
        }
        new LegalModulesProvider(communicationManager);
        presenter = new SessionLogout(
                this,
                usageFetcher,
                appSettings,
                PositioningManager.getInstance(),
                WifiToggler.getInstance(),
                communicationManager
        );
        // Read after the presenter is built, and before onCreatePreferences uses it for the rounds
        // header.
        hasRounds =
                activity.getIntent().getBooleanExtra(
                        "SettingsActivity.EXTRA_USER_HAS_ROUNDS",
                        false
                );
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Order matters: appSettings must exist before initPresenter hands it to SessionLogout,
        // and initPresenter must run before the rounds check, which reads hasRounds.
        setPreferencesFromResource(R.xml.main_settings_preferences, rootKey);
        appSettings = new AppSettings(getContext());
        initPresenter(getActivity());
        alarmsHeader = findPreference(getString(R.string.pref_header_alarms));
        if (appSettings.removesAlarmCategory()) {
            alarmsHeader.setVisible(false);
        }
        roundsHeader = findPreference(getString(R.string.pref_header_rounds));
        // Example: removesDwellOutTime true with removesDefaultStepRadius false hides the header
        // when hasRounds is false and shows it when true; with removesDwellOutTime false, only
        // isRoundCategoryRemoved can hide it.
        boolean roundsShouldBeHidden = appSettings.removesDwellOutTime()
                && (appSettings.removesDefaultStepRadius() || !hasRounds);
        if (appSettings.isRoundCategoryRemoved() || roundsShouldBeHidden) {
            roundsHeader.setVisible(false);
        }
        crowdControlHeader = findPreference(getString(R.string.pref_header_crowd_control));
        if (appSettings.removesCapacityControl()) {
            crowdControlHeader.setVisible(false);
        }
        findPreference(getString(R.string.pref_phone_id))
                .setSummary(String.valueOf(ZaltarenSdk.getDeviceID()));
        Preference userEmail_pref = findPreference(getString(R.string.pref_user_email));
        String email = appSettings.getSosUser();
        userEmail_pref.setSummary(email);
        userEmail_pref.setVisible(!email.isEmpty());

        String versionName = "1.49.2";
        findPreference(getString(R.string.pref_app_version)).setSummary(versionName);

        // Both are kept in fields so they can be taken out of the information category and put
        // back later.
        netUsageAccessPreference = findPreference(getString(R.string.pref_key_app_net_usage_access));
        netstatsSpinner = (SpinnerPreference)
                findPreference(getString(R.string.pref_key_app_netstats));
        informationCategory = (PreferenceCategory)
                findPreference(getString(R.string.pref_category_information));

        findPreference(getString(R.string.pref_reset_preferences)).setOnPreferenceClickListener(this::onResetPreferences);
        // Without GDPR both entries are removed, and their click handlers are never bound.
        if (appSettings.hasGdpr()) {
            bindRevokeConsent();
            bindGdprMessageClick();
        } else {
            informationCategory
                    .removePreference(findPreference(getString(R.string.zaltaren_pref_revoke_data_treatment_consent)));
            informationCategory
                    .removePreference(findPreference(getString(R.string.zaltaren_pref_gprd_msg)));
        }
        // Called after every field used by the show, populate and bind methods has been assigned.
        presenter.loadUsage();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Removes the spinner from the information category; populateNetstatsSpinner adds it back.
     */
    void showNetstatsSpinner() {
        informationCategory.removePreference(netstatsSpinner);
    }

    /**
     * Removes the usage-access entry; bindNetUsageAccess adds it back.
     */
    void showNetUsageAccess() {
        informationCategory.removePreference(netUsageAccessPreference);
    }

    void showLegalScreen() {
        startActivity(IntentFactory.createLoginIntent(getActivity()));
    }

    void showGdprMessage(){
        CharSequence appName = ServiceController.getAppLabel(getActivity());
        GdprNoticeDialog gdprNoticeDialog = GdprNoticeDialog.create(
                getActivity(),
                null,
                appName.toString()
        );
        // The dialog is built right away, and its start method is handed to a CountdownTimer that
        // is started here.
        CountdownTimer.create(
                getActivity(),
                gdprNoticeDialog::start
        ).start();
    }

    /**
     * usages must hold at least one entry, since the first one fills the initial summary;
     * selecting a row replaces the summary with that month's formatted bytes.
     */
    void populateNetstatsSpinner(final List<MonthlyUsage> usages) {
        informationCategory.addPreference(netstatsSpinner);
        PositioningModeAdapter spinnerArrayAdapter = new PositioningModeAdapter(
                getActivity(),
                R.layout.spinner_layout,
                android.R.id.text1,
                usages,
                android.R.layout.simple_spinner_dropdown_item
        );
        SpinnerPreference netstats = this.netstatsSpinner;
        if (netstats == null) {
            netstats = (SpinnerPreference)
                    findPreference(getResources().getString(R.string.pref_key_app_netstats));
        }
        netstats.setItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MonthlyUsage usage = usages.get(position);
                findPreference(getString(R.string.pref_key_app_netstats))
                        .setSummary(usage.formatBytes());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        }).setAdapter(spinnerArrayAdapter);

        // Example: with usages for three months, the summary shows the first entry until another
        // row is selected.
        String preferenceValue = usages.get(0).formatBytes();
        findPreference(getString(R.string.pref_key_app_netstats)).setSummary(preferenceValue);
    }

    /**
     * Puts the entry back and makes a click on it clear the usage through the presenter.
     */
    void bindNetUsageAccess() {
        informationCategory.addPreference(netUsageAccessPreference);
        netUsageAccessPreference.setOnPreferenceClickListener(this::onNetUsageAccessClicked);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        Log.i(TAG, "onSharedPreferenceChanged: " + key);
        // Any change is reported, with the restart flag included if a reset already happened.
        sendSettingsResult();
    }
}
