/*
 * Callback reporting whether a device request succeeded, or why it failed.
 */
package device;

public interface CompletionCallback {

  void onSuccess();

  void onError(String error);
}
