/*
 * Detects a Unity build by looking up a string resource by name. When the resource exists, the
 * platform is "Unity" and its text is the version; otherwise both are null. The lookup runs once
 * in the constructor, and the getters return the stored results.
 */
package crashlytics;

import android.content.Context;

import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.common.CommonUtils;

public class DevelopmentPlatformProvider {
    private final String developmentPlatform;
    private final String developmentPlatformVersion;

    public DevelopmentPlatformProvider(Context context) {
        // The resource is looked up by name, so it exists only if the build adds a string with
        // that name.
        final int unityVersionResourceIdentifier =
                CommonUtils.getResourcesIdentifier(
                        context, "com.google.firebase.crashlytics.unity_version", "string");
        // Zero means the resource was not found; both fields then stay null.
        if (unityVersionResourceIdentifier != 0) {
            developmentPlatform = "Unity";
            developmentPlatformVersion = context.getResources().getString(unityVersionResourceIdentifier);

            Logger.getLogger()
                    .v(
                            "Unity Editor version is: " + developmentPlatformVersion);
        } else {
            developmentPlatform = null;
            developmentPlatformVersion = null;
        }
    }

    /**
     * Null unless the Unity version resource exists.
     */
    public String getDevelopmentPlatform() {
        return this.developmentPlatform;
    }

    /**
     * Null exactly when getDevelopmentPlatform is null.
     */
    public String getDevelopmentPlatformVersion() {
        return this.developmentPlatformVersion;
    }
}
