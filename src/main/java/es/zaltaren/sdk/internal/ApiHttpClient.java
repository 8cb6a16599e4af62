/*
 * Sends the SDK's HTTP calls through one shared OkHttp client and makes sure an access token is in
 * place first. The send methods build an OkHttp Request after checking that credentials exist:
 * execute does this through sendWithLanguage or sendJson, and sendJson through sendRequest. Each
 * send method then hands its request to executeRequest. executeRequest calls executeAuthenticated
 * first when the stored token is missing or about to expire, and enqueues the request only after
 * sign-in succeeds. Missing credentials are reported through the caller's callback, and so are
 * unparsable URLs in sendRequest and sendWithLanguage.
 */
package es.zaltaren.sdk.internal;

import android.content.Context;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sdk.communication.HttpRequest;
import es.zaltaren.sdk.communication.HttpRequestExecutor;
import es.zaltaren.sdk.error.Error;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * An http client that sends requests to the api. It takes care of
 * authenticating and provides shortcuts for preparing http requests.
 */
public class ApiHttpClient implements HttpRequestExecutor {
    /**
     * Content type that sendJson passes to sendRequest.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Replaced by createClient and read each time a request is enqueued, so a rebuilt client
     * affects only later calls.
     */
    public OkHttpClient client;
    /**
     * Holds the token, the sign-in client, and the authenticator and interceptor added to client.
     * As a field initializer, it already exists when the constructor body calls createClient,
     * which reads it.
     */
    public final CredentialStore credentials = new CredentialStore();
    public boolean tokenRefreshing;

    public ApiHttpClient() {
        createClient();
    }

    /** Sends the request to its path under the dashboard URL: a GET as it is, others as JSON. */
    @Override
    public void execute(Context context, HttpRequest request) {
        // No separator is added between the dashboard URL and request.url, so one of them must
        // supply the slash between them.
        String url = ZaltarenSdk.configuration().getDashboardURL() + request.url;
        if (request.method.equals("GET")) {
            // A fresh HashMap is passed because sendWithLanguage may put the Accept-Language
            // header into it.
            sendWithLanguage(url, new HashMap<>(), new QueryParameters(), request.callback);
        } else {
            // Every non-GET method is sent with the body "{}", the JSON content type and no extra
            // headers or query parameters.
            sendJson(request.method, url, "{}", request.callback);
        }
    }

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

    /**
     * A null body becomes an empty body with no content type. Otherwise contentType must parse, or
     * IllegalArgumentException is thrown to the caller instead of reaching the callback. OkHttp's
     * Request.Builder rejects any body on GET, and the body here is never null, so GET requests
     * belong in sendWithLanguage.
     */
    public final void sendRequest(String method, String url, String body, String contentType,
                     Map<String, String> headers, Map<String,String> params,
                     final ApiCallbacks.ResponseCallback callback) throws IllegalArgumentException {
        // Checked before anything else, so with no credentials even a bad contentType or URL is
        // reported only as this failure.
        if (!credentials.hasCredentials()) {
            callback.onFailure(ErrorFactory.fromMessage("No credentials set"));

            return;
        }
        RequestBody requestBody;

        if (body == null) {
            requestBody = RequestBody.create(null, new byte[0]);
        } else {
            MediaType type = MediaType.parse(contentType);

            if (type == null) {
                throw new IllegalArgumentException("contentType is invalid");
            }
            requestBody = RequestBody.create(type, body);
        }
        HttpUrl httpUrl = buildUrl(url, params);
        // When HttpUrl cannot parse the URL, the callback gets error 4011 and nothing is sent.
        if (httpUrl == null){
            failInvalidUrl(url, callback);
            return;
        }
        Request request = new Request.Builder()
                .url(httpUrl)
                .headers(buildHeaders(headers))
                .method(method, requestBody).build();

        // The SDK callback is wrapped in CallbackAdapter, the callback type that executeRequest
        // hands to OkHttp.
        executeRequest(request, new CallbackAdapter(callback));
    }

    /**
     * Posts files as a multipart form. Entries of the headers map become plain form fields, not
     * HTTP headers, and each file becomes a text/plain part under the same field name. The URL
     * goes straight to Request.Builder rather than through buildUrl, so it takes no query
     * parameters and never yields error 4011.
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
        MultipartBody.Builder multiPartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            multiPartBuilder.addFormDataPart(header.getKey(), header.getValue());
        }
        for (File file: files) {
            multiPartBuilder.addFormDataPart(name, file.getName(),
                    RequestBody.create(MediaType.parse("text/plain"), file));
        }
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(multiPartBuilder.build());
        Request request = builder.build();
        executeRequest(request, new CallbackAdapter(callback));
    }

    /**
     * Builds a bodyless GET, which is Request.Builder's default method. The headers map must be
     * mutable: when LocaleUtils returns a language, it is put into the caller's map, replacing any
     * Accept-Language already there.
     */
    public void sendWithLanguage(String url,
                    Map<String, String> headers,
                    Map<String,String> params,
                    ApiCallbacks.ResponseCallback callback) {
        if (!credentials.hasCredentials()) {
            callback.onFailure(ErrorFactory.fromMessage("No credentials set"));
            return;
        }
        String locale = LocaleUtils.getAcceptLanguage();
        if (locale != null) headers.put("Accept-Language", locale);
        HttpUrl httpUrl = buildUrl(url, params);
        if (httpUrl == null){
            failInvalidUrl(url, callback);
            return;
        }
        Request request = new Request.Builder()
                .headers(buildHeaders(headers))
                .url(httpUrl)
                .build();

        executeRequest(request, new CallbackAdapter(callback));
    }

    /**
     * Builds client with 20 s connect, 30 s read and 40 s write timeouts. Application interceptors
     * run in the order added: RequestInterceptor, then the credential store's auth interceptor,
     * then the logger. OkHttp consults the authenticator when a response asks for authentication.
     */
    public final OkHttpClient createClient() {
        OkHttpClient.Builder builder =
                new OkHttpClient.Builder()
                        .connectTimeout(20L, TimeUnit.SECONDS)
                        .readTimeout(30L, TimeUnit.SECONDS)
                        .writeTimeout(40L, TimeUnit.SECONDS)
                        .authenticator(credentials.authenticator)
                        .addInterceptor(new RequestInterceptor())
                        .addInterceptor(this.credentials.authInterceptor);

        // httpLogger is a shared static, so this level applies to every client that uses it.
        LoggingInterceptor.httpLogger.setLevel(HttpLoggingInterceptor.Level.NONE);

        client = builder.addInterceptor(LoggingInterceptor.httpLogger).build();
        // Allowing invalid certificates installs TrustAllSsl on this client and on the sign-in one.
        if (ZaltarenSdk.configuration().isInvalidSSLCertificateAllowed()) {
            client = TrustAllSsl.configure(client);
        }
        // Each call also replaces the credential store's sign-in client, which
        // executeAuthenticated uses for token requests.
        credentials.authClient = CredentialStore.newAuthClient();
        return client;
    }

    /**
     * Sends request at once while the token is valid. Otherwise it signs in first and sends the
     * request only on success; a sign-in failure goes to callback and the request is never sent.
     */
    public final void executeRequest(final Request request, final ResponseCallback callback) {

        boolean refresh;
        // Seconds since the epoch, matching the seconds that expiresAt is compared in.
        long nowSecs = new Date().getTime() / 1000;

        synchronized(this) {
            AccessToken token = credentials.token;
            // Refreshes when no token is stored or it expires within 10 seconds. With expiresAt
            // 1000, a time of 989 sends directly because 990 is not below 989, while 991 refreshes
            // first.
            refresh = token == null || token.expiresAt - 10L < nowSecs;
        }
        if (refresh) {
            executeAuthenticated(new ApiCallbacks.ResponseCallback() {

                @Override public void onFailure(Error error) {
                    callback.onFailure(error);
                }

                @Override public void onSuccess(Object response) {
                    client.newCall(request).enqueue(callback);
                }
            });
        } else {
            client.newCall(request).enqueue(callback);
        }
    }

    /**
     * Begins an authentication process. {@code callback} will be called when
     * authentication succeeds or fails.
     */
    public void executeAuthenticated(final ApiCallbacks.ResponseCallback callback) {
        CredentialStore credentials = this.credentials;
        // On success the caller is notified first; only then, if remote config is enabled, a
        // remote config fetch starts.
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
        // The credential check and the building of the sign-in request happen under the credential
        // store's lock. The sign-in response arrives later, asynchronously.
        synchronized (credentials) {
            if (!credentials.hasCredentials()) {
                callback.onFailure(ErrorFactory.fromMessage("No credentials set"));
            } else {
                Request authRequest = credentials.buildAuthRequest();
                credentials.authClient.newCall(authRequest).enqueue(new AuthResponseCallback(credentials, authCallback));
            }
        }
    }

    /**
     * Copies each map entry into OkHttp Headers. Headers.Builder throws on a null or malformed
     * name or value, so one such entry fails the whole call.
     */
    public final Headers buildHeaders(Map<String, String> headers) {
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.add(header.getKey(), header.getValue());
        }

        return builder.build();
    }

    /**
     * Reports url as SdkError 4011 with a fixed message. The url appears only in the
     * DETAILED_MESSAGE extra, e.g. "htp:/x is not a valid url".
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

    public final HttpUrl buildUrl(String url, Map<String,String> params) {
        HttpUrl parsedUrl = HttpUrl.parse(url);
        if (parsedUrl == null) return null;
        HttpUrl.Builder builder = parsedUrl.newBuilder();

        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build();
    }
}
