package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.utils.Handler;

/**
 * A request sent straight to an endpoint, with the parser of its answer (none keeps the text).
 */
public class EndpointRequest<T> {
    public final ApiHttpClient client;
    public final ApiEndpoints.Endpoint endpoint;
    public final AnswerParser<T> parser;

    public EndpointRequest(ApiHttpClient client, ApiEndpoints.Endpoint endpoint, AnswerParser<T> parser) {
        this.client = client;
        this.endpoint = endpoint;
        this.parser = parser;
    }

    /** Posts json to the endpoint with these path parameters; the handler hears on the main thread. */
    public void execute(String json, String[] params, Handler handler) {
        client.sendJson("POST", endpoint.format(params), json,
                new EndpointRequestCallback(this, new ForwardingHandler(null, handler)));
    }
}
