package netstats;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Which app the usage is read for.
 */
public interface AppInfoSource {
    int getUid() throws PackageManager.NameNotFoundException;

    PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException;
}
