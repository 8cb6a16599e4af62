/*
 * Lazily created singleton that posts an alarm's JSON to the dashboard's alarms endpoint and
 * reports the outcome through its own Callback. send first stamps this device's id onto the
 * caller's Alarm, which changes that object, then hands the text to the shared HttpClient.
 */
package alarm;

import es.zaltaren.sdk.ZaltarenSdk;

import java.io.IOException;

import network.HttpClient;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Posts alarms to the dashboard, which hands them on to the other users of the organisation.
 */
public class AlarmSender {
    private static AlarmSender instance;

    private final HttpClient client;

    private AlarmSender(HttpClient client) {
        this.client = client;
    }

    public static synchronized AlarmSender getInstance() {
        if (instance == null) {
            instance = new AlarmSender(HttpClient.create());
        }
        return instance;
    }

    public interface Callback {
        void onError(String errorMessage);

        void onSuccess();
    }

    /** The alarm goes out marked with this device's id, so the device can skip its own alarms. */
    public void send(Alarm alarm, Callback callback) {
        // setField rewrites the alarm's stored JSON, so the id stays on the caller's object after
        // the post.
        alarm.setField("device_id", String.valueOf(ZaltarenSdk.getDeviceID()));
        client.post(ZaltarenSdk.configuration().getDashboardURL() + "api/v1/alarms",
                alarm.toJson().toString(), new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The exception's message can be null, and it is passed on as it is.
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Try-with-resources closes the response body on both branches, which
                        // releases the connection.
                        try (Response answer = response) {
                            if (answer.isSuccessful()) {
                                callback.onSuccess();
                            } else {
                                // Any status outside the 2xx range, for example 403, becomes error
                                // text that ends in that code.
                                callback.onError("The dashboard refused the alarm: " + answer.code());
                            }
                        }
                    }
                });
    }
}
