package es.zaltaren.sdk.internal;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The dashboard's timestamp format, ISO 8601 with milliseconds and zone: 2024-03-01T10:15:00.000Z.
 */
public final class DateFormats {
    public static final DateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);

    private DateFormats() {
    }
}
