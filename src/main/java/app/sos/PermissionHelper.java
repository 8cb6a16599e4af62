package app.sos;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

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
    /** Alarms are shown over other apps: the overlay settings open until the user allows it. */
    public static void requestOverlayPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }

    /** Downloaded updates are written to shared storage, which needs asking up to Android 9. */
    public static void requestStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    /** With the hardware-button alarm on, asks for its accessibility service when that is off. */
    public static void checkAccessibilityIfNeeded(Activity activity) {
        if (new AppSettings(activity).isHardButtonEnabled()) {
            checkAccessibilityPermission(activity, new PermissionCallback() {
                @Override
                public void onAccepted() {
                }

                @Override
                public void onDeclined() {
                }
            });
        }
    }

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
