package es.zaltaren.sdk.internal;

import android.os.Bundle;

import es.zaltaren.sdk.error.Error;

/**
 * An Error built field by field; extras carry details such as DETAILED_MESSAGE.
 */
public class SdkError extends Error {

    public SdkError(Builder builder) {
        super(builder.code, builder.message, builder.extras);
    }

    public static class Builder {
        public int code;
        public String message;
        public final Bundle extras = new Bundle();
    }
}
