package es.zaltaren.sdk.internal;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/** Posts the SDK's messages to the web map's page as {"type", "payload"} message events. */
public final class NavigationBridge {
    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NavigationBridge(WebView webView) {
        this.webView = webView;
    }

    /** @param payload the message's JSON */
    public void sendMessage(String type, String payload) {
        String script = "window.postMessage({\"type\": " + JSONObject.quote(type) + ", \"payload\": " + payload + "}, \"*\")";
        mainHandler.post(() -> webView.evaluateJavascript(script, null));
    }

    /** An "error" message with the error's code and, when given, the request's identifier and a message. */
    public void sendError(int code, String identifier, String message) {
        try {
            sendMessage("error", new JSONObject().put("code", code).put("identifier", identifier)
                    .put("message", message).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
