/*
 * Answers for one package name through the package manager, giving its Linux user id, which
 * network statistics are keyed by, and its package info. Both calls throw NameNotFoundException if
 * the package is not installed.
 */
package netstats;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * An installed package, as the package manager knows it.
 */
public class AppPackage implements AppInfoSource {
    private final PackageManager packageManager;
    private final String packageName;

    public AppPackage(PackageManager packageManager, String packageName) {
        this.packageManager = packageManager;
        this.packageName = packageName;
    }

    @Override
    public int getUid() throws PackageManager.NameNotFoundException {
        // Flags 0 asks for the basic ApplicationInfo, of which only uid is read.
        return packageManager.getApplicationInfo(packageName, 0).uid;
    }

    @Override
    public PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, 0);
    }
}
