/*
 * Signs a user in at the dashboard's token endpoint with an OAuth password grant, sent through the
 * injected HTTP client. The form carries the e-mail as the username. A successful answer must hold
 * access_token, user_uuid and organization_id, which go to onSignedIn. A network error, a
 * non-success status or an unreadable body ends in onFailure instead.
 */
package session;

import android.os.Handler;
import android.os.Looper;

import es.zaltaren.sdk.ZaltarenSdk;

import java.io.IOException;

import network.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a user in at the dashboard (the password grant); the answer names the user and their
 * organisation. Results are delivered on the main thread.
 */
public class AuthService {
    public interface Callback {
        void onSignedIn(String token, String userId, String organizationId);

        /** The HTTP status, or 0 when the dashboard could not be reached. */
        void onFailure(int status, String message);
    }

    private final HttpClient client;
    /**
     * Bound to the main looper, so every result is posted rather than called on the HTTP thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public AuthService(HttpClient client) {
        this.client = client;
    }

    public void signIn(String email, String password, Callback callback) {
        FormBody form = new FormBody.Builder()
                .add("grant_type", "password")
                .add("username", email)
                .add("password", password)
                .build();
        // The path is appended to the configured dashboard URL without a separator, so that URL
        // must end in a slash.
        client.post(ZaltarenSdk.configuration().getDashboardURL() + "api/v1/oauth/token", form, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An IOException means no HTTP answer came back at all.
                main.post(() -> callback.onFailure(0, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once before any branch, because a response body can be consumed
                // only once; a missing body becomes empty text, which a success branch then fails
                // to parse.
                String body = response.body() == null ? "" : response.body().string();
                try {
                    // A 2xx answer whose JSON lacks any of the three fields makes getString throw,
                    // so it ends below in onFailure with the status, for example 200 and the
                    // parser's message.
                    if (response.isSuccessful()) {
                        JSONObject json = new JSONObject(body);
                        String token = json.getString("access_token");
                        String userId = json.getString("user_uuid");
                        String organizationId = json.getString("organization_id");
                        main.post(() -> callback.onSignedIn(token, userId, organizationId));
                    } else {
                        // A non-success answer reports its HTTP status and reason phrase; the body
                        // read above is not used.
                        main.post(() -> callback.onFailure(response.code(), response.message()));
                    }
                } catch (JSONException e) {
                    main.post(() -> callback.onFailure(response.code(), e.getMessage()));
                }
            }
        });
    }
}
