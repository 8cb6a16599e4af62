/*
 * Delegates to the ConfigurationFetcher with ServiceLocator's application context and an empty
 * parameter map, passing null path parameters and a null building request.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.utils.Handler;

import java.util.List;

/**
 * Fetches the account's remote configuration with the SDK's configuration fetcher.
 */
public class RemoteConfigManager {
    public final ConfigurationFetcher fetcher;

    public RemoteConfigManager(ConfigurationFetcher fetcher) {
        this.fetcher = fetcher;
    }

    public void fetch(Handler<? super List<RemoteConfigurationValue>> handler) {
        fetcher.fetch(ServiceLocator.applicationContext, null, new QueryParameters(), null, handler);
    }
}
