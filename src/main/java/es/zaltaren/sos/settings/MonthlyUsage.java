/*
 * Holds one month's network byte count with its time span, and formats both for display.
 */
package es.zaltaren.sos.settings;

import java.text.DecimalFormat;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

class MonthlyUsage {

    private DateTime start;
    private DateTime end;
    private long bytes;

    MonthlyUsage(DateTime start, DateTime end, long bytes) {
        this.start = start;
        this.end = end;
        this.bytes = bytes;
    }

    String formatBytes() {
        if (bytes >= Math.pow(1024, 4)) {
            return ">= 1TB";
        }

        // Bytes become mebibytes with up to two decimals and the default locale's grouping, so
        // 1572864 bytes gives 1.5MB. Counts of 1024^4 and above get the fixed label above instead.
        double mb = bytes / Math.pow(1024, 2);
        return new DecimalFormat("###,###,###.##").format(mb) + "MB";
    }

    String formatMonth() {
        return DateTimeFormat.forPattern("MMMM YYYY").print(start).toUpperCase();
    }

    public DateTime getStart() {
        return start;
    }
}
