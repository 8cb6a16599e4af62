package es.zaltaren.sdk.communication;

/**
 * Sends the SDK's requests to the dashboard.
 */
public interface HttpRequestExecutor {
}
