package es.zaltaren.sdk.internal;

/**
 * What a local store loaded, and whether it found anything.
 */
public final class ResultWrapper<T> {
    public final T value;
    public final boolean found;

    public ResultWrapper(T value, boolean found) {
        this.value = value;
        this.found = found;
    }
}
