/*
 * Gathers the app's monthly network usage from its first install time up to now. It passes the
 * app's uid and the phone's subscriber ID to MonthlyUsageBuilder.
 */
package es.zaltaren.sos.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import netstats.AppInfoSource;
import netstats.UsageApi;
import netstats.UsageException;

import app.sos.AnalyticsManager;

import java.util.List;

class UsageFetcher {

    private AppInfoSource infoSource;
    private UsageApi usageApi;
    private TelephonyManager telephony;

    UsageFetcher(AppInfoSource infoSource, TelephonyManager telephony, UsageApi usageApi) {
        this.infoSource = infoSource;
        this.telephony = telephony;
        this.usageApi = usageApi;
    }

    List<MonthlyUsage> fetchMonthlyUsage() throws UsageException, SecurityException {
        try {
            int uid = infoSource.getUid();
            PackageInfo info = infoSource.getPackageInfo();
            return new MonthlyUsageBuilder(uid, telephony.getSubscriberId(), 0, info.firstInstallTime, System.currentTimeMillis(), usageApi).buildMonthlyUsage();
        } catch (PackageManager.NameNotFoundException | RemoteException e) {
            AnalyticsManager.logException(e);
            throw new UsageException();
        }
    }

    void resetUsage() {
        usageApi.clear();
    }

}
