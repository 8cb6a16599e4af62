/*
 * Keeps the access token in a volatile field shared by an OkHttp interceptor and an authenticator.
 * The interceptor adds the token to outgoing requests. On a 401, the authenticator asks a separate
 * client for a new token with the configured email and password, stores it, and returns the
 * request to retry.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.configuration.Configuration;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

/**
 * Signs the SDK in with the configured account: builds the token request, keeps the token, adds
 * it to every request and signs in again once when the dashboard answers 401.
 */
public class CredentialStore {
    public volatile AccessToken token;
    public OkHttpClient authClient = newAuthClient();

    public final Interceptor authInterceptor = chain -> {
        // The volatile field is read once, so the header uses one token even if the authenticator
        // replaces it meanwhile. With no token yet, the request goes out unsigned.
        AccessToken current = token;
        Request request = chain.request();
        if (current != null) {
            request = request.newBuilder().header("Authorization", "Bearer " + current.value).build();
        }
        return chain.proceed(request);
    };

    /** On a 401 the token is renewed, and the request is tried once more with it. */
    public final Authenticator authenticator = (route, response) -> {
        // A non-null priorResponse means this 401 answered a request that was already retried, so
        // returning null stops OkHttp from retrying again. Without stored credentials, no renewal
        // is tried.
        if (response.priorResponse() != null || !hasCredentials()) {
            return null;
        }
        // The token call runs synchronously on authClient. newAuthClient builds that client
        // without this interceptor or authenticator, so the call carries no old token and is not
        // renewed in turn. A failed or empty answer returns null, and the 401 then goes back to
        // the caller.
        try (Response auth = authClient.newCall(buildAuthRequest()).execute()) {
            if (!auth.isSuccessful() || auth.body() == null) {
                return null;
            }
            // The current time is passed in seconds: 1700000000123 ms becomes 1700000000. A JSON
            // error is rethrown as IOException, which fails the call.
            token = AccessToken.fromJson(auth.body().string(), new Date().getTime() / 1000);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return response.request().newBuilder()
                .header("Authorization", "Bearer " + token.value).build();
    };

    static OkHttpClient newAuthClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .build();
        // The auth client uses a 20-second connect timeout and a 30-second read timeout. The
        // configuration's invalid-certificate setting decides whether TrustAllSsl.configure wraps
        // it.
        return ZaltarenSdk.configuration().isInvalidSSLCertificateAllowed()
                ? TrustAllSsl.configure(client) : client;
    }

    public boolean hasCredentials() {
        Configuration configuration = ZaltarenSdk.configuration();
        return configuration.currentEmailAccount() != null && configuration.currentPassword() != null
                && configuration.getDashboardURL() != null;
    }

    /** The password grant for the configured account. */
    public Request buildAuthRequest() {
        Configuration configuration = ZaltarenSdk.configuration();
        return new Request.Builder()
                .url(ApiEndpoints.TOKEN.build())
                .post(new FormBody.Builder()
                        .add("grant_type", "password")
                        .add("username", configuration.currentEmailAccount())
                        .add("password", configuration.currentPassword())
                        .build())
                .build();
    }
}
