package l4;

import java.io.File;

/**
 * The files that a native session leaves behind; a getter returns null when its file is absent.
 */
public interface g_2 {
    File a();

    File b();

    File c();

    File d();

    File e();

    File f();
}
