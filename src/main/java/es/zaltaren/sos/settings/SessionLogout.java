/*
 * Carries out logout and net usage loading for MainSettingsFragment, and calls back into the
 * fragment to change what it shows. Logout first unassigns the device when this is allowed, then
 * ends the communication sessions and stops the positioning and Wi-Fi components. It then wipes
 * stored credentials and caches and resets the dashboard address. The legal screen comes last.
 */
package es.zaltaren.sos.settings;

import android.util.Log;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.communication.CommunicationManager;

import java.util.List;

import session.CurrentSession;
import app.accessibility.CartographyCache;
import app.sos.AnalyticsManager;
import app.sos.AppSettings;
import app.sos.WifiToggler;
import device.CompletionCallback;
import device.DeviceManager;
import netstats.UsageException;
import app.positioning.PositioningManager;

class SessionLogout {
    private static final String TAG = "SessionLogout";
    private MainSettingsFragment fragment;
    private final UsageFetcher usageFetcher;
    private final CommunicationManager communication;
    private final AppSettings settings;
    private final PositioningManager store;
    private final WifiToggler session;

    SessionLogout(MainSettingsFragment context, UsageFetcher usageFetcher, AppSettings settings, PositioningManager store, WifiToggler session, CommunicationManager communication) {
        this.fragment = context;
        this.usageFetcher = usageFetcher;
        this.settings = settings;
        this.store = store;
        this.session = session;
        this.communication = communication;
    }

    private void unassignDevice() {
        // Runs before the logouts below, while the session still names the organisation.
        DeviceManager manager =
                new DeviceManager(settings.getDashboardUrl(), CurrentSession.instance().getOrganizationId());
        // The outcome does not change the logout steps that follow; an error is only logged at
        // verbose level.
        manager.unassign(new CompletionCallback() {
            @Override
            public void onSuccess() {
                // Do nothing
            }

            @Override
            public void onError(String s) {
                Log.v(TAG, "Unassign device error: " + s);
            }
        });
    }

    void loadUsage() {
        // There are three outcomes. A fetched list fills the spinner. A UsageException, which
        // UsageFetcher raises when its lookups fail, shows the spinner without data. A
        // SecurityException shows the spinner and calls bindNetUsageAccess instead of
        // showNetUsageAccess. Both failures are reported to AnalyticsManager.
        try {
            List<MonthlyUsage> usages = usageFetcher.fetchMonthlyUsage();
            fragment.showNetUsageAccess();
            fragment.populateNetstatsSpinner(usages);
        } catch (UsageException e) {
            AnalyticsManager.logException(e);
            fragment.showNetUsageAccess();
            fragment.showNetstatsSpinner();
        } catch (SecurityException e) {
            AnalyticsManager.logException(e);
            fragment.showNetstatsSpinner();
            fragment.bindNetUsageAccess();
        }
    }

    void logout() {
        if (settings.canAssignDevices()) {
            unassignDevice();
        }
        communication.logout(null);
        settings.resetCredentials();
        store.stop();
        session.stop();
        settings.removeCredentials();
        CurrentSession.instance().clear();
        CartographyCache.clearCache();
        ZaltarenSdk.communicationManager().logout(null);

        // A stored, non-empty dashboard URL is kept for the SDK after logout; otherwise a fixed
        // default address is set.
        if (settings.getDashboardUrl() != null && !settings.getDashboardUrl().isEmpty()) {
            ZaltarenSdk.configuration().setDashboardURL(settings.getDashboardUrl());
        } else {
            ZaltarenSdk.configuration().setDashboardURL("https://dashboard.example");
        }

        // The legal screen is shown only after all session state above has been cleared.
        fragment.showLegalScreen();
    }

    void clearUsage() {
        usageFetcher.resetUsage();
    }
}
