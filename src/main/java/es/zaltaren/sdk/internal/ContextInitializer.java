package es.zaltaren.sdk.internal;

import android.content.Context;

/**
 * Handles the context initialization
 */
public class ContextInitializer {

    public ContextInitializer(Context context) {
        // Exists only for the side effect of initializing ContextHolder.
        ContextHolder.init(context);
    }
}
