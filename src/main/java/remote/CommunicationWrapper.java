/*
 * Adapts the SDK's communication manager to RemoteConfigFetcher: a fetch asks the manager for the
 * remote configuration and relays its success or failure, unchanged, to the caller's callback.
 */
package remote;

import es.zaltaren.sdk.communication.CommunicationManager;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.configuration.RemoteConfig;
import es.zaltaren.sdk.utils.Handler;


/**
 * The remote configuration through the SDK's communication manager.
 */
public class CommunicationWrapper implements RemoteConfigFetcher {
    private final CommunicationManager communication;

    public CommunicationWrapper(CommunicationManager communication) {
        this.communication = communication;
    }

    @Override
    public void fetch(Callback callback) {
        // The anonymous handler forwards each outcome directly, so the callback runs on whatever
        // thread the SDK calls the handler on.
        communication.fetchRemoteConfig(new Handler<RemoteConfig>() {
            @Override
            public void onSuccess(RemoteConfig config) {
                callback.onSuccess(config);
            }

            @Override
            public void onFailure(Error error) {
                callback.onFailure(error);
            }
        });
    }
}
