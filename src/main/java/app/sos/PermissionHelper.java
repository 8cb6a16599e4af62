package app.sos;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.accessibility.HardButtonAlarmService;

/**
 * Asks the user for the permissions that some settings need.
 */
public final class PermissionHelper {

    public interface PermissionCallback {
        void onAccepted();

        void onDeclined();
    }

    private PermissionHelper() {
    }

    /**
     * The hardware button needs the app's accessibility service: when it is already on the
     * callback accepts, otherwise the accessibility settings open for the user to turn it on.
     */
    public static void checkAccessibilityPermission(Context context, PermissionCallback callback) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        String service = new ComponentName(context, HardButtonAlarmService.class).flattenToString();
        if (enabled != null && enabled.contains(service)) {
            callback.onAccepted();
        } else {
            context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            callback.onDeclined();
        }
    }
}
