/*
 * Keeps the application context of whatever context it is given, not the given context itself.
 */
package providers;

import android.content.Context;

/**
 * Provides the application context.
 */
public class AppProvider {
    private final Context context;

    public AppProvider(Context context) {
        this.context = context.getApplicationContext();
    }
}
