package es.zaltaren.sdk.internal;

import org.json.JSONException;

/**
 * A local store that answers a request before, or instead of, the server, and keeps what the
 * server answered.
 */
public abstract class LocalSource<T> {
    public abstract ResultWrapper<T> load() throws JSONException;

    public abstract void save(T value);
}
