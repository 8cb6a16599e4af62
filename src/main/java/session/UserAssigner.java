/*
 * Asks the dashboard's users endpoint about one user id and reports on the main thread either the
 * e-mail from the answer or not-found. Every failure ends in onNotFound: no connection, a
 * non-success status, or a body without an email field.
 */
package session;

import android.os.Handler;
import android.os.Looper;

import device.UserCallback;

import java.io.IOException;

import network.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds the organisation user (the e-mail shown) of a user id that a device record holds.
 */
public final class UserAssigner {
    private UserAssigner() {
    }

    public static void assign(String dashboardUrl, String userId, UserCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        // A slash is added only when missing, so "dash" and "dash/" both become
        // "dash/api/v1/users/" followed by the id.
        String base = dashboardUrl.endsWith("/") ? dashboardUrl : dashboardUrl + "/";
        HttpClient.create().get(base + "api/v1/users/" + userId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(callback::onNotFound);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                try {
                    // A non-success status gives null without parsing, which leads to onNotFound;
                    // a success whose JSON lacks email throws instead and is caught below with the
                    // same outcome.
                    String email = response.isSuccessful() ? new JSONObject(body).getString("email") : null;
                    main.post(() -> {
                        if (email == null) {
                            callback.onNotFound();
                        } else {
                            callback.onUserFound(email);
                        }
                    });
                } catch (JSONException e) {
                    main.post(callback::onNotFound);
                }
            }
        });
    }
}
