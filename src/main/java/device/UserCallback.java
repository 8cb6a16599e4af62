/*
 * Receives the user assigned to this device, or that none was found.
 */
package device;

public interface UserCallback {
  void onUserFound(String user);

  void onNotFound();
}
