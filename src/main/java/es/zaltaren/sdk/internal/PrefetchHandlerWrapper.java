/*
 * Final step of a prefetch: each outcome is logged under the fetch_info tag and then forwarded
 * unchanged to the wrapped handler.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.utils.Handler;

/** Ends a prefetch: logs its outcome and hands it to the prefetch's handler. */
public final class PrefetchHandlerWrapper implements Handler<String> {
    private final Handler<String> handler;

    public PrefetchHandlerWrapper(Handler<String> handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(String result) {
        // The log line is written before forwarding, so it appears even if the handler throws.
        Logger.log("Buildings info prefetched correctly: " + result, "fetch_info");
        handler.onSuccess(result);
    }

    @Override
    public void onFailure(Error error) {
        Logger.log("Buildings info prefetch failed. Error: " + error, "fetch_info");
        handler.onFailure(error);
    }
}
