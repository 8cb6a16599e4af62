package host;

import android.content.Intent;

/**
 * The screen that hosts the settings fragments, told what they changed.
 */
public interface SettingsHost {
    void onSettingsResult(Intent result);

    void setResultIntent(Intent intent);
}
