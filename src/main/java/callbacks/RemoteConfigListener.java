package callbacks;

import es.zaltaren.sdk.model.configuration.RemoteConfig;

/**
 * Receives a fetched remote configuration, to apply it.
 */
public interface RemoteConfigListener {
    void onRemoteConfigLoaded(RemoteConfig remoteConfig);
}
