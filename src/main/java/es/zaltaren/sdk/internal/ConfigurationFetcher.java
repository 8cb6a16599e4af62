/*
 * Declares the one call that fetches remote configuration values for a path, query and building
 * request, with the answer going to the handler.
 */
package es.zaltaren.sdk.internal;

import android.content.Context;

import es.zaltaren.sdk.utils.Handler;

import java.util.List;

/**
 * Fetches the account's remote configuration values.
 */
public interface ConfigurationFetcher {
    void fetch(Context context, String[] pathSegments, QueryParameters queryParams,
            BuildingRequest buildingRequest, Handler<? super List<RemoteConfigurationValue>> handler);
}
