package crashlytics;

import java.io.File;

/**
 * The files that a native session leaves behind; a getter returns null when its file is absent.
 */
public interface NativeSessionFileProvider {
    File a();

    File b();

    File c();

    File d();

    File e();

    File f();
}
