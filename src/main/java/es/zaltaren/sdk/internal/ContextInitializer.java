package es.zaltaren.sdk.internal;

import android.content.Context;

import es.zaltaren.sdk.ZaltarenSdk;

/**
 * Handles the context initialization
 */
public class ContextInitializer {

    public ContextInitializer(Context context) {
        // Exists only for the side effect of initializing the SDK, which holds the context.
        ZaltarenSdk.init(context);
    }
}
