package handlers;

import callbacks.AppHandler;

/**
 * Holds the application's handler, registered at start.
 */
public final class HandlerRegistry {
    private static AppHandler handler;

    private HandlerRegistry() {
    }

    public static void setHandler(AppHandler appHandler) {
        handler = appHandler;
    }
}
