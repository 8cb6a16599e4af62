/*
 * Checks two PermissionHelper entry points by reading the intents they start. The overlay request
 * opens the system overlay settings only while Robolectric reports the permission missing. The
 * accessibility check opens the accessibility settings only when the hard-button preference is on.
 * getNextStartedActivity removes the intent it returns, so each assertion sees only what the call
 * just before it started.
 */
package app.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.provider.Settings;

import es.zaltaren.mrm.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** The permissions that the login and main screens ask for when they open. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void theOverlaySettingsOpenUntilAllowedAndTheAccessibilitySettingsWhenTheHardButtonNeedsThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PermissionHelper.requestOverlayPermission(activity);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        // From here canDrawOverlays returns true, so the second request must start nothing.
        ShadowSettings.setCanDrawOverlays(true);
        PermissionHelper.requestOverlayPermission(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        String hardButton = activity.getString(R.string.pref_enable_hard_button_alarm_service);
        // commit writes synchronously, so the check right after it reads the new value.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(hardButton, false).commit();
        PermissionHelper.checkAccessibilityIfNeeded(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Turning the hard-button alarm on is what makes the same check open the accessibility
        // settings.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(hardButton, true).commit();
        PermissionHelper.checkAccessibilityIfNeeded(activity);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
