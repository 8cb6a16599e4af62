/*
 * Asynchronous fetch of the remote configuration, whose result arrives through the nested Callback
 * as either a config or an SDK error.
 */
package remote;

import es.zaltaren.sdk.model.configuration.RemoteConfig;

/**
 * Fetches the account's remote configuration.
 */
public interface RemoteConfigFetcher {
    void fetch(Callback callback);

    interface Callback {
        void onSuccess(RemoteConfig config);

        void onFailure(es.zaltaren.sdk.error.Error error);
    }
}
