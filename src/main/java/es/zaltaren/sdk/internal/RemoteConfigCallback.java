package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;

import java.util.List;

/**
 * Logs the remote configuration fetched after a sign-in; the fetcher itself stores the values.
 */
public class RemoteConfigCallback implements Handler<List<RemoteConfigurationValue>> {
    /** The sign-in callback that started the fetch. */
    public final ApiCallbacks.ResponseCallback authCallback;

    public RemoteConfigCallback(ApiCallbacks.ResponseCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void onSuccess(List<RemoteConfigurationValue> values) {
        Logger.log("Remote configuration updated: " + values.size() + " values", "remote_config");
    }

    @Override
    public void onFailure(Error error) {
        Logger.log("Remote configuration not updated: " + error, "remote_config");
    }
}
