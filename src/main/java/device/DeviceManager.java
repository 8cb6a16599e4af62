/*
 * Drives device assignment for this installation on top of DeviceService. Each public method first
 * fetches the server's device record, then, inside the callback it passes, either answers at once
 * or sends a create or update request whose outcome reaches the caller's callback.
 */
package device;

import android.util.Log;

public class DeviceManager {
  private static final String TAG = "DeviceManager";
  private DeviceService service;

  public DeviceManager(String baseUrl, String organization) {
    this.service = new DeviceService(baseUrl, organization);
  }

  /**
   * A record already held by the same user succeeds with no further request, a record held by
   * another user is re-posted with the new user, and a not-found record (HTTP 404) is created for
   * this user.
   */
  public void assign(final String user, final CompletionCallback callback) {
    service.fetchDevice(
        new DeviceService.DeviceCallback() {
          @Override
          public void onFound(DeviceService.AssignedDevice device) {
            if (user.equals(device.user)) {
              callback.onSuccess();
            } else {
              service.assignDevice(device.json, user, callback);
            }
          }

          @Override
          public void onNotFound() {
            service.createDevice(user, callback);
          }

          @Override
          public void onError(Throwable throwable) {
            callback.onError(throwable.getMessage());
            Log.e(TAG, throwable.getMessage());
          }
        });
  }

  public void fetchUser(final UserCallback callback) {
    service.fetchDevice(
        new DeviceService.DeviceCallback() {
          @Override
          public void onFound(DeviceService.AssignedDevice device) {
            // The user is an empty string when the record has no user field.
            callback.onUserFound(device.user);
          }

          @Override
          public void onNotFound() {
            callback.onNotFound();
          }

          @Override
          public void onError(Throwable throwable) {
            // Lookup failures are reported as no user, the same as a missing record.
            callback.onNotFound();
          }
        });
  }

  /**
   * Sends the fetched record back with its user cleared; a missing record is reported as an error
   * rather than as success.
   */
  public void unassign(final CompletionCallback callback) {
    service.fetchDevice(
        new DeviceService.DeviceCallback() {
          @Override
          public void onFound(DeviceService.AssignedDevice device) {
            service.unassignDevice(device.json, callback);
          }

          @Override
          public void onNotFound() {
            callback.onError("Unassign error: Device does not exist");
          }

          @Override
          public void onError(Throwable throwable) {
            Log.e(TAG, throwable.getMessage());
            callback.onError("Unassign error: " + throwable.getMessage());
          }
        });
  }
}
