/*
 * Gives UsageFetcher a fake UsageApi whose byte count for a window equals the month number of the
 * window's start, in MiB. The install time is set two months back. The test checks that the
 * fetcher returns three monthly entries, newest first, each starting on the first day of its
 * month. It then builds a PositioningModeAdapter under an English locale and checks the drop-down
 * text of the oldest row.
 */
package es.zaltaren.sos.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import netstats.AppPackage;
import netstats.UsageApi;
import netstats.UsageStats;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UsageFetcherTest {

    @Test
    public void usageIsReadMonthByMonthSinceInstallNewestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the fetcher is built with the TelephonyManager.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DateTime now = DateTime.now();
        // An install two months back gives windows for this month and the two before it, hence the
        // three entries expected below.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = now.minusMonths(2).getMillis();
        // One MiB for each month number of the window asked for.
        UsageApi stats = new UsageApi() {
            @Override
            public UsageStats getUsage(int uid, int networkType, String subscriberId, long start, long end) {
                // For example, a window starting in March gives 3 × 1,048,576 bytes, which
                // formatBytes is expected to show as "3MB".
                return new UsageStats(start, end, new DateTime(start).getMonthOfYear() * 1_048_576L);
            }

            @Override
            public void clear() {
            }
        };

        List<MonthlyUsage> usage = new UsageFetcher(
                new AppPackage(app.getPackageManager(), app.getPackageName()),
                (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE),
                stats).fetchMonthlyUsage();

        assertEquals(3, usage.size());
        assertEquals(now.getMonthOfYear(), usage.get(0).getStart().getMonthOfYear());
        assertEquals(1, usage.get(0).getStart().getDayOfMonth());
        assertEquals(now.minusMonths(2).getMonthOfYear(), usage.get(2).getStart().getMonthOfYear());
        assertEquals(now.getMonthOfYear() + "MB", usage.get(0).formatBytes());

        // The default locale is set to English only while the row is built, then restored before
        // the assertion.
        Locale previous = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
        PositioningModeAdapter adapter = new PositioningModeAdapter(app,
                android.R.layout.simple_spinner_item, android.R.id.text1, usage,
                android.R.layout.simple_spinner_dropdown_item);
        // Position 2 is the oldest month. Its expected text is the English month name in upper
        // case, a space, and the year.
        TextView row = (TextView) adapter.getDropDownView(2, null, new android.widget.FrameLayout(app));
        Locale.setDefault(previous);
        assertEquals(now.minusMonths(2).monthOfYear().getAsText(Locale.ENGLISH).toUpperCase()
                + " " + now.minusMonths(2).getYear(), row.getText().toString());
    }
}
