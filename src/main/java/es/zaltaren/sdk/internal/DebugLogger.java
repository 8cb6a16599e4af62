/*
 * A single-method sink that takes debug text.
 */
package es.zaltaren.sdk.internal;

public interface DebugLogger {
    void log(String message);
}
