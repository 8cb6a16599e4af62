package es.zaltaren.sdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dashboard's bearer token and when it expires, in epoch seconds.
 */
public final class AccessToken {
    public final String value;
    public final long expiresAt;

    public AccessToken(String value, long expiresAt) {
        this.value = value;
        this.expiresAt = expiresAt;
    }

    /** Reads {"access_token": ..., "expires_in": seconds} received at nowSecs. */
    public static AccessToken fromJson(String json, long nowSecs) throws JSONException {
        JSONObject object = new JSONObject(json);
        return new AccessToken(object.getString("access_token"),
                nowSecs + object.optLong("expires_in", 0L));
    }
}
