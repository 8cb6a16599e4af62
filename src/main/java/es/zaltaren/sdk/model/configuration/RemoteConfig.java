package es.zaltaren.sdk.model.configuration;

import es.zaltaren.sdk.location.LocationRequest;

/**
 * The account's remote configuration, as the location request that it gives.
 */
public class RemoteConfig {
    private final LocationRequest locationRequest;

    public RemoteConfig(LocationRequest locationRequest) {
        this.locationRequest = locationRequest;
    }

    public LocationRequest getLocationRequest() {
        return locationRequest;
    }
}
