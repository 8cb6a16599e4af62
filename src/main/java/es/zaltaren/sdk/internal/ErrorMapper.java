package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;

/** The error of a directions request whose buildings could not be had. */
public final class ErrorMapper {
    private ErrorMapper() {
    }

    public static Error map(Error error) {
        return ErrorFactory.create(error.getCode(), "The buildings could not be had: " + error.getMessage());
    }
}
