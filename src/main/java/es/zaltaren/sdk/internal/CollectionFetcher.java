package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.utils.Handler;

import java.util.Collection;

/** A collection gathered from several requests, and the handler that gets it. */
public final class CollectionFetcher {
    public final Collection current;
    public final Handler callback;

    public CollectionFetcher(Collection current, Handler callback) {
        this.current = current;
        this.callback = callback;
    }
}
