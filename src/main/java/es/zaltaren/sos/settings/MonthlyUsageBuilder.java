/*
 * Splits the span from startMillis to endMillis into whole calendar months and asks UsageApi for
 * the bytes of each month. It returns the months newest first as MonthlyUsage values. Month edges
 * follow Joda-Time's default time zone.
 */
package es.zaltaren.sos.settings;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Months;

import netstats.UsageApi;
import netstats.UsageStats;

class MonthlyUsageBuilder {

    private int type;
    private String subscriberId;
    private int kind;
    private long startMillis;
    private long endMillis;
    private UsageApi usageApi;

    MonthlyUsageBuilder(int type, String subscriberId, int kind, long startMillis, long endMillis, UsageApi usageApi) {
        this.type = type;
        this.subscriberId = subscriberId;
        this.kind = kind;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.usageApi = usageApi;
    }

    List<MonthlyUsage> buildMonthlyUsage() throws RemoteException, SecurityException {
        // first is midnight on day 1 of the start month, and last is midnight on day 1 of the
        // month after the end month, so both partial months are covered whole. A start on day 10
        // of month M and an end on day 2 of month M+2 give months = 3.
        DateTime first = new DateTime(startMillis).dayOfMonth().withMinimumValue().withTimeAtStartOfDay();
        DateTime last = new DateTime(endMillis).dayOfMonth().withMaximumValue().plusDays(1).withTimeAtStartOfDay();

        int months = Months.monthsBetween(first, last).getMonths();
        List<MonthlyUsage> usages = new ArrayList<>(months);
        for (int i = 0; i < months; i++) {
            long firstMillis = first.plusMonths(i).getMillis();
            // Each query ends one millisecond before the next month starts, so two neighbouring
            // months never share an instant.
            long lastMillis = first.plusMonths(i + 1).minusMillis(1).getMillis();
            UsageStats stats = usageApi.getUsage(type, kind, subscriberId, firstMillis, lastMillis);
            // The stored span comes from what UsageApi reports, not from the loop bounds, and the
            // sort below orders by that reported start.
            usages.add(new MonthlyUsage(new DateTime(stats.getStart()), new DateTime(stats.getEnd()), stats.getBytes()));
        }
        // Most recent month first.
        Collections.sort(usages, new Comparator<MonthlyUsage>() {
            @Override
            public int compare(MonthlyUsage t, MonthlyUsage t2) {
                return t2.getStart().compareTo(t.getStart());
            }
        });
        return usages;
    }


}
