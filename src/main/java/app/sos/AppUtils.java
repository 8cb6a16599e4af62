/*
 * Static helpers for reading typed values out of an optional JSONObject with a fallback, for
 * building device identifiers, for moving from an activity to the settings screen, and for
 * checking whether this app owns the top task. The three JSON getters all go through getJsonValue,
 * which turns a null object or a missing key into the caller's default.
 */
package app.sos;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

import es.zaltaren.sdk.ZaltarenSdk;
import es.zaltaren.sos.settings.SettingsActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {

    public static <T> T getJsonValue(@Nullable JSONObject json, String propName,
                                      @Nullable T defaultValue, Class<T> clazz) {
        // json.get throws JSONException for a missing key, which yields defaultValue. A present
        // value of another type makes Class.cast throw ClassCastException, which is not caught
        // here.
        if (json == null) {
            return defaultValue;
        }

        try {
            return clazz.cast(json.get(propName));
        } catch (JSONException e) {
            return defaultValue;
        }

    }

    public static double getJsonDouble(@Nullable JSONObject json, String propName, @Nullable Double defaultValue) {
        // defaultValue must not be null when the key can be missing, or unboxing the result throws
        // NullPointerException.
        // A whole number is read as an Integer or a Long, so any Number is taken.
        return getJsonValue(json, propName, (Number) defaultValue, Number.class).doubleValue();
    }

    public static int getJsonInt(@Nullable JSONObject json, String propName, @Nullable Integer defaultValue) {
        // As with getJsonDouble, a null default combined with a missing key throws on unboxing.
        // intValue truncates toward zero, so a stored 2.9 gives 2.
        return getJsonValue(json, propName, (Number) defaultValue, Number.class).intValue();
    }

    public static String getJsonString(@Nullable JSONObject json, String propName, @Nullable String defaultValue) {
        return getJsonValue(json, propName, defaultValue, String.class);
    }

    /**
     * The SDK device id number.
     */
    public static String getSdkDeviceId() {
        // Turns the numeric device id into its decimal text.
        return String.valueOf(ZaltarenSdk.getDeviceID());
    }

    /**
     * The model of the device.
     */
    public static String getDeviceModel() {
        // Spaces become hyphens, then every run of characters other than letters, digits, '-' and
        // '_' is removed: "Model X/2 a" becomes "Model-X2-a".
        return Build.MODEL.replace(" ", "-").replaceAll("[^A-Za-z0-9-_]+", "");
    }

    /**
     * @param activity to launch from.
     */
    public static void finishAndOpenSettings(Activity activity, boolean useRoundParams) {
        // The current activity is finished before the settings screen is started from it, with
        // useRoundParams passed through.
        activity.finish();
        SettingsActivity.startWithRounds(activity, useRoundParams);
    }


    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) yields at most the top task. The app counts as in the foreground when
        // that task's top activity belongs to this package, and an empty list gives false.
        List<ActivityManager.RunningTaskInfo> runningProcesses = activityManager.getRunningTasks(1);
        if (!runningProcesses.isEmpty()) {
            ActivityManager.RunningTaskInfo topActivity = runningProcesses.get(0);
            return topActivity.topActivity.getPackageName().equals(context.getPackageName());
        }
        return false;
    }

}
