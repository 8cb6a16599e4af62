package es.zaltaren.sdk.internal;

/**
 * A request sent straight to an endpoint, with the parser of its answer (none keeps the text).
 */
public class EndpointRequest<T> {
    public final ApiHttpClient client;
    public final ApiEndpoints.Endpoint endpoint;
    public final JsonParser3<T> parser;

    public EndpointRequest(ApiHttpClient client, ApiEndpoints.Endpoint endpoint, JsonParser3<T> parser) {
        this.client = client;
        this.endpoint = endpoint;
        this.parser = parser;
    }
}
