package es.zaltaren.sdk.internal;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class RoundingUtils {

    private RoundingUtils() {
    }

    /** The value rounded half up to the given decimal places. */
    public static double round(int places, double value) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
