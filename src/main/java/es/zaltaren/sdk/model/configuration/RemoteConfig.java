package es.zaltaren.sdk.model.configuration;

import es.zaltaren.sdk.location.LocationRequest;

import java.util.Map;

/**
 * The account's remote configuration: the location request that it gives, and its values by name.
 */
public class RemoteConfig {
    private final LocationRequest locationRequest;
    private final Map<String, String> values;

    public RemoteConfig(LocationRequest locationRequest, Map<String, String> values) {
        this.locationRequest = locationRequest;
        this.values = values;
    }

    public LocationRequest getLocationRequest() {
        return locationRequest;
    }

    /** The value under this name, or "" when the configuration has none. */
    public String getString(String name) {
        String value = values.get(name);
        return value == null ? "" : value;
    }
}
