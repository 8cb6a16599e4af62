/*
 * Talks to a device endpoint over HTTP, with one URL built from the base URL, organization and
 * this installation's device ID for both reads and writes. fetchDevice GETs the record and sorts
 * the response into found, not found (HTTP 404) or error. The create, assign and unassign methods
 * build an org.json payload and POST it through submitPayload, which maps the response onto a
 * CompletionCallback. Assign and unassign start from the raw JSON a fetch returned.
 */
package device;

import android.util.Log;

import app.sos.AnalyticsManager;
import app.sos.AppUtils;
import app.sos.TimestampFormatter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import network.HttpClient;

public class DeviceService {

  private final HttpClient client;
  private final String baseUrl;
  private final String organization;

  public DeviceService(String baseUrl, String organization) {
    this.baseUrl = baseUrl;
    this.organization = organization;
    this.client = HttpClient.create();
  }

  void createDevice(String user, final CompletionCallback callback) {
    JSONObject createPayload = buildCreatePayload(user);
    submitPayload(createPayload, callback);
  }

  void assignDevice(String json, String user, final CompletionCallback callback) {
    JSONObject createPayload = buildAssignPayload(json, user);
    submitPayload(createPayload, callback);
  }

  void unassignDevice(String json, final CompletionCallback callback) {
    JSONObject createPayload = buildUnassignPayload(json);
    submitPayload(createPayload, callback);
  }

  /**
   * A response with no body, a transport failure, unparseable JSON or any failing status other
   * than 404 ends in onError.
   */
  public void fetchDevice(final DeviceCallback callback) {

    String url =
        String.format(
            "%s/api/v1/devices/%s/%s", this.baseUrl, organization, AppUtils.getSdkDeviceId());
    client.get(
        url,
        new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            AnalyticsManager.logException(e);
            Log.e(DeviceService.class.getSimpleName(), e.getMessage());
            callback.onError(e);
          }

          @Override
          public void onResponse(Call call, Response response) throws IOException {
            ResponseBody body = response.body();
            if (body == null) {
              callback.onError(new Exception("Device assign error"));
            } else if (response.isSuccessful()) {
              try {
                String json = body.string();
                JSONObject device = new JSONObject(json);
                // optString yields an empty string when the record has no user field.
                String user = device.optString("user");
                // The body is already read into json, so the response can be closed before the
                // callback runs.
                response.close();
                callback.onFound(new AssignedDevice(json, user));
              } catch (JSONException e) {
                e.printStackTrace();
                callback.onError(e);
                AnalyticsManager.logException(e);
              }
            } else {
              response.close();
              // A missing device is reported separately from other failures
              if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                callback.onNotFound();
              } else {
                callback.onError(new Exception("Device assign error"));
              }
            }
          }
        });
  }

  // region Private
  private void submitPayload(JSONObject jsonObject, final CompletionCallback callback) {
    // Builders return null when their input JSON does not parse; the request is then skipped and
    // the callback is not invoked.
    if (jsonObject == null) return;

    String url =
        String.format(
            "%s/api/v1/devices/%s/%s", this.baseUrl, this.organization, AppUtils.getSdkDeviceId());

    client.post(
        url,
        jsonObject.toString(),
        new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            AnalyticsManager.logException(e);
            Log.e("DeviceService", "onAssignationFailure: " + e.getMessage());
            callback.onError(e.getMessage());
          }

          @Override
          public void onResponse(Call call, Response response) throws IOException {
            // Closing first leaves the status readable, and nothing else is needed from the
            // response.
            response.close();
            if (response.isSuccessful()) {
              callback.onSuccess();
            } else {
              callback.onError("Logout error");
            }
          }
        });
  }
  // endregion

  public JSONObject buildCreatePayload(String user) {
    // A create starts from an empty object, so every field comes from this device, the
    // organization and the user.
    return buildPayload("{}", user, true);
  }

  public JSONObject buildAssignPayload(String json, String user) {
    // An assign keeps every field of the fetched record, overwriting user, updated_at and
    // force_user_assignment and adding code only if absent.
    return buildPayload(json, user, false);
  }

  /**
   * Clears the user with an empty string rather than removing the key, and stamps updated_at;
   * returns null if json does not parse.
   */
  public JSONObject buildUnassignPayload(String json) {
    JSONObject payload = null;

    try {
      payload = new JSONObject(json);
      payload.put("user", "");
      payload.put("updated_at", TimestampFormatter.formatNow());
    } catch (JSONException e) {
      AnalyticsManager.logException(e);
      Log.e(DeviceService.class.getSimpleName(), e.getMessage());
    }
    return payload;
  }

  // region Private

  private JSONObject buildPayload(String json, String user, boolean isCreate) {
    // Stays null if parsing json throws, which submitPayload treats as nothing to send.
    JSONObject payload = null;

    try {
      payload = new JSONObject(json);

      if (isCreate) {
        payload.put("id", AppUtils.getSdkDeviceId());
        payload.put("organization", this.organization);
        payload.put("created_at", TimestampFormatter.formatNow());
        payload.put("code", AppUtils.getDeviceModel());
      } else {
        if (!payload.has("code")) {
          payload.put("code", AppUtils.getDeviceModel());
        }
      }
      // Set after the branch for creates and assigns alike, so these values override whatever the
      // fetched record held.
      payload.put("force_user_assignment", true);
      payload.put("user", user);
      payload.put("updated_at", TimestampFormatter.formatNow());
    } catch (JSONException e) {
      AnalyticsManager.logException(e);
      Log.e(DeviceService.class.getSimpleName(), e.getMessage());
    }

    return payload;
  }
  // endregion

  interface DeviceCallback {
    /**
     * Receives the raw response text together with its user field.
     */
    void onFound(AssignedDevice device);

    void onNotFound();

    void onError(Throwable throwable);
  }

  /**
   * Holds the record exactly as received, so assign and unassign can send it back with only their
   * own fields changed.
   */
  static class AssignedDevice {
    String json;
    String user;

    public AssignedDevice(String json, String user) {
      this.json = json;
      this.user = user;
    }
  }
}
