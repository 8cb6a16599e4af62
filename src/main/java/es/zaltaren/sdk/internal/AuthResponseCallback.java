/*
 * Parses the token endpoint's answer into an AccessToken and stores it in the credential store.
 * Success and failure pass straight to the wrapped callback.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.error.Error;

import java.io.IOException;
import java.util.Date;

import okhttp3.Response;

import org.json.JSONException;

/**
 * Reads the token answer into the credential store, then tells the callback.
 */
public class AuthResponseCallback
        extends ResponseCallback<AccessToken, ApiCallbacks.ResponseCallback<AccessToken>> {
    public final CredentialStore credentials;

    public AuthResponseCallback(CredentialStore credentials,
            ApiCallbacks.ResponseCallback<AccessToken> callback) {
        super(callback);
        this.credentials = credentials;
    }

    @Override
    public AccessToken parseResponse(Response response) throws IOException {
        try {
            // expires_in is relative, so it is added to the current epoch seconds: an answer read
            // at 1000 with expires_in 3600 gives a token that expires at 4600.
            AccessToken token = AccessToken.fromJson(response.body().string(),
                    new Date().getTime() / 1000);
            credentials.token = token;
            return token;
        } catch (JSONException e) {
            // A JSON error is wrapped because parseResponse may only throw IOException.
            throw new IOException("Unreadable token answer", e);
        }
    }

    @Override
    public void onSuccess(AccessToken token) {
        callback.onSuccess(token);
    }

    @Override
    public void onFailure(Error error) {
        callback.onFailure(error);
    }
}
