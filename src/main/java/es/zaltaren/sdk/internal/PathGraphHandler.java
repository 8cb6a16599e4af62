package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;

/**
 * Hands a building's path graph on; an empty answer is no graph, and the building's cached answers
 * are dropped so that the next request asks the server again.
 */
public final class PathGraphHandler implements Handler<TextValue> {
    private final ServiceClient client;
    private final IdentifierHandler handler;

    public PathGraphHandler(ServiceClient client, IdentifierHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public void onSuccess(TextValue graph) {
        if (graph == null || graph.value.isEmpty()) {
            ((DefaultCacheManager) client.cache).invalidate(handler.identifier.getIdentifier());
            handler.onFailure(ErrorFactory.create(ErrorFactory.GENERIC, "The building has no path graph"));
        } else {
            handler.onSuccess(graph);
        }
    }

    @Override
    public void onFailure(Error error) {
        handler.onFailure(error);
    }
}
