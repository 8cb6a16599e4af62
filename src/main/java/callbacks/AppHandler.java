package callbacks;

import android.content.Context;
import android.os.Handler;

/**
 * A handler on the application's main thread.
 */
public class AppHandler extends Handler {
    public AppHandler(Context context) {
        super(context.getMainLooper());
    }
}
