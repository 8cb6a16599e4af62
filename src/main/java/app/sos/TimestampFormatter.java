package app.sos;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The dashboard's timestamps: UTC, to the millisecond, with the zone written out.
 */
public final class TimestampFormatter {
    private TimestampFormatter() {
    }

    public static String formatNow() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
