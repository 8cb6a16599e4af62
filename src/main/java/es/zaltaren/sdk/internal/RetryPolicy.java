package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;

/**
 * A request that could not reach the server is sent once more; a server's answer is final.
 */
public final class RetryPolicy {
    private static final int MAX_RETRIES = 1;

    public boolean shouldRetry(int retries, Error error) {
        return retries < MAX_RETRIES && error.getCode() == ErrorFactory.NO_CONNECTION;
    }
}
