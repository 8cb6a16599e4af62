package l4;

import android.content.Context;

import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.common.CommonUtils;

public class e_2 {
    private final String a;
    private final String b;

    public e_2(Context context) {
        final int unityVersionResourceIdentifier =
                CommonUtils.getResourcesIdentifier(
                        context, "com.google.firebase.crashlytics.unity_version", "string");
        // Zero means the resource was not found; both fields then stay null.
        if (unityVersionResourceIdentifier != 0) {
            a = "Unity";
            b = context.getResources().getString(unityVersionResourceIdentifier);

            Logger.getLogger()
                    .v(
                            "Unity Editor version is: " + b);
        } else {
            a = null;
            b = null;
        }
    }

    /**
     * Null unless the Unity version resource exists.
     */
    public String a() {
        return this.a;
    }

    public String b() {
        return this.b;
    }
}
