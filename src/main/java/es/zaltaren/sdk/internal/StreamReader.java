package es.zaltaren.sdk.internal;

import java.io.InputStream;

/**
 * Reads a downloaded stream into a value.
 */
public interface StreamReader<T> {
    T readStream(InputStream stream);
}
