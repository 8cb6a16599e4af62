/*
 * Converts dp and sp sizes to whole pixels using the system display metrics, and reports whether
 * the device runs MIUI, working that out once and caching it in a static field. Before Android O
 * the check loads build.prop from the system root into the shared Properties object and looks for
 * the MIUI version-name key. From O onward it calls the hidden SystemProperties.get through
 * reflection instead.
 */
package es.zaltaren.components.ui.bubbleseekbar;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * The type Rom utils.
 */
class RomUtils {

    private static Boolean miuiCache;

    static int dpToPx(int dp) {
        // The cast truncates, so 3 dp at density 1.5 gives 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    static int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    static boolean isMiui() {
        if (miuiCache != null) return miuiCache;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            FileInputStream fis = null;
            try {
                File file = new File(Environment.getRootDirectory(), "build.prop");
                fis = new FileInputStream(file);
                buildProperties.load(fis);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A failed read leaves the properties empty, which gives false, and because the result
            // is cached the file is not read again.
            miuiCache = buildProperties.containsKey(KEY_MIUI_VERSION_NAME);
        } else {
            try {
                @SuppressLint("PrivateApi")
                Method get = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
                // A null or empty property value counts as not MIUI.
                miuiCache = !TextUtils.isEmpty((String) get.invoke(null, KEY_MIUI_VERSION_NAME));
            } catch (Exception e) {
                miuiCache = false;
            }
        }
        return miuiCache;
    }

    private static Properties buildProperties;

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    static {
        buildProperties = new Properties();
    }
}
