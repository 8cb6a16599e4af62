package es.zaltaren.sdk.communication;

import android.content.Context;

/**
 * Sends the SDK's requests to the dashboard.
 */
public interface HttpRequestExecutor {
    void execute(Context context, HttpRequest request);
}
