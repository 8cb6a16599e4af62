/*
 * Bridges an endpoint's string answer to the request's handler, parsing it on success and passing
 * errors through unchanged.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;

import org.json.JSONException;

/**
 * Hands an endpoint request's parsed answer, or its error, to the handler.
 */
public class EndpointRequestCallback implements ApiCallbacks.ResponseCallback<String> {
    private final EndpointRequest<?> request;
    private final Handler handler;

    public EndpointRequestCallback(EndpointRequest<?> request, Handler handler) {
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void onSuccess(String body) {
        try {
            // Without a parser, the raw body goes to the handler; a JSONException from the parser
            // becomes a GENERIC (code 0) error instead of escaping.
            handler.onSuccess(request.parser == null ? body : request.parser.parse(body));
        } catch (JSONException e) {
            handler.onFailure(ErrorFactory.create(e));
        }
    }

    @Override
    public void onFailure(Error error) {
        handler.onFailure(error);
    }
}
