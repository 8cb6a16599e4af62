package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.error.Error;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * An http client that sends requests to the api. It takes care of
 * authenticating and provides shortcuts for preparing http requests.
 */
public class ApiHttpClient {
    public static final dc.x_2 JSON_MEDIA_TYPE = dc.x_2.g("application/json; charset=utf-8");
    public dc.z_2 client;
    public final CredentialStore credentials = new CredentialStore();
    public boolean tokenRefreshing;

    public ApiHttpClient() {
        createClient();
    }

    /**
     * Sends json with the JSON content type and no extra headers or query params.
     */
    public final void sendJson(String method, String url, String json,
                  final ApiCallbacks.ResponseCallback callback) {

        sendRequest(method,
                url,
                json,
                JSON_MEDIA_TYPE.toString(),
                Collections.<String,String>emptyMap(),
                Collections.<String,String>emptyMap(),
                callback);
    }

    public final void sendRequest(String method, String url, String body, String contentType,
                     Map<String, String> headers, Map<String,String> params,
                     final ApiCallbacks.ResponseCallback callback) throws IllegalArgumentException {
        // Without credentials, the failure is reported straight away on the calling thread and no
        // request is built.
        if (!credentials.hasCredentials()) {
            callback.onFailure(ErrorFactory.fromMessage("No credentials set"));

            return;
        }
        dc.c0_2 requestBody;

        // A null body is sent as an empty body, and contentType is then never parsed.
        if (body == null) {
            requestBody = dc.c0_2.h(new byte[0], null);
        } else {
            dc.x_2 type = dc.x_2.g(contentType);

            // An unparseable content type is the one failure here that is thrown instead of passed
            // to the callback.
            if (type == null) {
                throw new IllegalArgumentException("contentType is invalid");
            }
            requestBody = dc.c0_2.g(body, type);
        }
        // An unparseable url is reported to the callback with code 4011.
        dc.v_2 httpUrl = buildUrl(url, params);
        if (httpUrl == null){
            failInvalidUrl(url, callback);
            return;
        }
        dc.b0_2 request = new dc.b0_2.a_2()
                .k(httpUrl)
                .d(buildHeaders(headers))
                .e(method, requestBody).a();

        executeRequest(request, new CallbackAdapter(callback));
    }

    /**
     * The url is used as given, without the buildUrl check. Every file goes under the same part
     * name, with its own file name and "text/plain".
     */
    public void uploadMultipart(String url,
                                Map<String, String> headers,
                                String name,
                                List<File> files,
                                final ApiCallbacks.ResponseCallback callback) {
        if (!credentials.hasCredentials()) {
            callback.onFailure(ErrorFactory.fromMessage("No credentials set"));

            return;
        }
        dc.y_2.a_2 multiPartBuilder = new dc.y_2.a_2().f(dc.y_2.k);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            multiPartBuilder.a(header.getKey(), header.getValue());
        }
        for (File file: files) {
            multiPartBuilder.b(name, file.getName(),
                    dc.c0_2.f(file, dc.x_2.g("text/plain")));
        }
        dc.b0_2.a_2 builder = new dc.b0_2.a_2()
                .l(url)
                .f(multiPartBuilder.e());
        dc.b0_2 request = builder.a();
        executeRequest(request, new CallbackAdapter(callback));
    }

    public void sendWithLanguage(String url,
                    Map<String, String> headers,
                    Map<String,String> params,
                    ApiCallbacks.ResponseCallback callback) {
        if (!credentials.hasCredentials()) {
            callback.onFailure(ErrorFactory.fromMessage("No credentials set"));
            return;
        }
        // The caller's headers map is changed, so it must be mutable whenever a locale is
        // returned; an empty immutable map would throw here.
        String locale = LocaleUtils.getAcceptLanguage();
        if (locale != null) headers.put("Accept-Language", locale);
        dc.v_2 httpUrl = buildUrl(url, params);
        if (httpUrl == null){
            failInvalidUrl(url, callback);
            return;
        }
        dc.b0_2 request = new dc.b0_2.a_2()
                .d(buildHeaders(headers))
                .k(httpUrl)
                .a();

        executeRequest(request, new CallbackAdapter(callback));
    }

    /**
     * Builds the client and stores it in the client field; the constructor relies on this side
     * effect.
     */
    public final dc.z_2 createClient() {
        dc.z_2.a_2 builder =
                new dc.z_2.a_2()
                        .d(20L, TimeUnit.SECONDS)
                        .L(30L, TimeUnit.SECONDS)
                        .J(40L, TimeUnit.SECONDS)
                        .b(credentials.authenticator)
                        .a(new RequestInterceptor())
                        .a(this.credentials.authInterceptor);

        // httpLogger is static, so this level applies to every client that shares it.
        LoggingInterceptor.httpLogger.c(qc.a_2.a_3.NONE);

        return client = builder.a(LoggingInterceptor.httpLogger).c();
    }

    /**
     * The token is refreshed first when it is missing or expires within 10 seconds. expiresAt is
     * in epoch seconds, like nowSecs. Example: expiresAt 1000 at now 991 gives 990 < 991, so it
     * refreshes.
     */
    public final void executeRequest(final dc.b0_2 request, final Callback callback) {

        boolean refresh;
        long nowSecs = new Date().getTime() / 1000;

        synchronized(this) {
            AccessToken token = credentials.token;
            refresh = token == null || token.expiresAt - 10L < nowSecs;
        }
        if (refresh) {
            executeAuthenticated(new ApiCallbacks.ResponseCallback() {

                @Override public void onFailure(Error error) {
                    callback.onFailure(error);
                }

                @Override public void onSuccess(Object response) {
                    // The request is only sent after authentication succeeds; an auth failure
                    // reaches the callback and the request is never sent.
                    client.a(request).b0(callback);
                }
            });
        } else {
            client.a(request).b0(callback);
        }
    }

    /**
     * Begins an authentication process. {@code callback} will be called when
     * authentication succeeds or fails.
     */
    public void executeAuthenticated(final ApiCallbacks.ResponseCallback callback) {
        // On success the caller is notified before the remote config fetch starts, and the fetch
        // only runs when remote config is enabled.
        CredentialStore credentials = this.credentials;
        ApiCallbacks.ResponseCallback authCallback = new ApiCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Error error) {
                callback.onFailure(error);
            }

            @Override
            public void onSuccess(final Object response) {
                callback.onSuccess(response);
                if (ZaltarenSdk.configuration().isUseRemoteConfig()) {
                    ServiceLocator.remoteConfigManager.fetch(new RemoteConfigCallback(this));
                }
            }
        };
        // Holding the credentials lock makes the credential check and the auth request read the
        // same state.
        synchronized (credentials) {
            if (!credentials.hasCredentials()) {
                callback.onFailure(ErrorFactory.fromMessage("No credentials set"));
            } else {
                dc.b0_2 authRequest = credentials.buildAuthRequest();
                credentials.authClient.a(authRequest).b0(new AuthResponseCallback(credentials, authCallback));
            }
        }
    }

    public final dc.u_2 buildHeaders(Map<String, String> headers) {
        dc.u_2.a_2 builder = new dc.u_2.a_2();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.a(header.getKey(), header.getValue());
        }

        return builder.f();
    }

    /**
     * The url goes into the DETAILED_MESSAGE extra, and the fixed message is what callers see.
     */
    public final void failInvalidUrl(String url, ApiCallbacks callbacks) {
        Throwable throwable = new IllegalStateException(url + " is not a valid url");
        SdkError.Builder builder = ErrorFactory.newBuilder();
        builder.code = 4011;
        builder.message = "Request payload couldn't be constructed properly. Check params are correct.";
        String detailedMessage = throwable.getMessage();
        builder.extras.putString("DETAILED_MESSAGE", detailedMessage);
        callbacks.onFailure(new SdkError(builder));
    }

    /**
     * Returns null when url cannot be parsed; every caller must check for null before building a
     * request.
     */
    public final dc.v_2 buildUrl(String url, Map<String,String> params) {
        dc.v_2 parsedUrl = dc.v_2.m(url);
        if (parsedUrl == null) return null;
        dc.v_2.a_2 builder = parsedUrl.k();

        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.b(param.getKey(), param.getValue());
        }
        return builder.c();
    }
}
