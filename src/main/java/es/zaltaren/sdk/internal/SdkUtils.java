package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;

/**
 * Cache paths and errors of the SDK's requests.
 */
public final class SdkUtils {
    private SdkUtils() {
    }

    /** Joins the parts into a cache path, as "12/building_info.json". */
    public static String buildPath(String... parts) {
        return String.join("/", parts);
    }

    public static String createOrganizationThemePath() {
        return buildPath("organization_theme", "theme.json");
    }

    public static Error createError() {
        return ErrorFactory.create();
    }
}
