package es.zaltaren.sdk.internal;

/**
 * Opens the streams of cached files.
 */
public interface StreamProvider {
}
