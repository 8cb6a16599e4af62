/*
 * Names each dashboard API path once and turns it into a full URL. build reads the dashboard URL
 * from the SDK configuration at each call and appends the path, with its %s placeholders filled in
 * order by String.format. The array overloads feed the same varargs build.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.ZaltarenSdk;

/**
 * The dashboard's API, as paths relative to the configured dashboard URL; "%s" stands for a path
 * parameter.
 */
public final class ApiEndpoints {
    public static final Endpoint TOKEN = new Endpoint("api/v1/oauth/token");
    public static final Endpoint LOGOUT = new Endpoint("api/v1/oauth/revoke");
    public static final Endpoint BUILDINGS = new Endpoint("api/v1/buildings");
    public static final Endpoint BUILDING_INFO = new Endpoint("api/v1/buildings/%s/building_info");
    public static final Endpoint PATHS = new Endpoint("api/v1/buildings/%s/paths");
    public static final Endpoint GEOFENCES = new Endpoint("api/v1/buildings/%s/geofences");
    public static final Endpoint POIS = new Endpoint("api/v1/buildings/%s/pois");
    public static final Endpoint RAIL_WIDTH = new Endpoint("api/v1/buildings/%s/rail_width");
    public static final Endpoint UPDATE_MARKED_VERSION = new Endpoint("api/v1/buildings/%s/marked_version");
    public static final Endpoint SIM_FILE = new Endpoint("api/v1/buildings/%s/sim_file");
    public static final Endpoint MODEL = new Endpoint("api/v1/calibration_models/%s/download");
    public static final Endpoint SCANS_MAPPING = new Endpoint("api/v1/scans_mapping");
    public static final Endpoint POI_CATEGORIES = new Endpoint("api/v1/poi_categories");
    public static final Endpoint CONFIGURATIONS = new Endpoint("api/v1/configurations");
    public static final Endpoint ORGANIZATION_THEME = new Endpoint("api/v1/themes/%s");
    public static final Endpoint EVENT_OCCURRENCE = new Endpoint("api/v1/events/%s/occurrences");

    private ApiEndpoints() {
    }

    public static final class Endpoint {
        public final String path;

        public Endpoint(String path) {
            this.path = path;
        }

        /** The full URL under the current dashboard, with params filling the path in order. */
        public String build(String... params) {
            // The dashboard URL is read anew each time, so a changed configuration applies to
            // later calls, and no separator is added between it and the path. Too few params for
            // the placeholders makes String.format throw, while extra ones are ignored; for
            // example BUILDING_INFO.build("42") ends in "api/v1/buildings/42/building_info".
            return ZaltarenSdk.configuration().getDashboardURL() + String.format(path, (Object[]) params);
        }

        public String build(String first, String[] rest) {
            // Puts first ahead of rest, so build("a", new String[]{"b"}) formats with {"a", "b"}.
            String[] params = new String[rest.length + 1];
            params[0] = first;
            System.arraycopy(rest, 0, params, 1, rest.length);
            return build(params);
        }

        public String format(String[] params) {
            return build(params);
        }
    }
}
