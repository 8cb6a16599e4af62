package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;

/** The error of a directions request whose building's path graph or POIs could not be had. */
public final class DirectionsErrorMapper {
    private DirectionsErrorMapper() {
    }

    public static Error map(Error error) {
        return ErrorFactory.create(error.getCode(), "No route: " + error.getMessage());
    }
}
