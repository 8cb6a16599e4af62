package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;

/**
 * Ends the SDK's session when the logout request finishes, whatever the server answered, then
 * tells the handler.
 */
public class LogoutCallback implements Handler<Object> {
    private final ServiceClient serviceClient;
    private final ForwardingHandler handler;

    public LogoutCallback(ServiceClient serviceClient, ForwardingHandler handler) {
        this.serviceClient = serviceClient;
        this.handler = handler;
    }

    @Override
    public void onSuccess(Object result) {
        serviceClient.client.credentials.token = null;
        handler.onSuccess(result);
    }

    @Override
    public void onFailure(Error error) {
        serviceClient.client.credentials.token = null;
        handler.onFailure(error);
    }
}
