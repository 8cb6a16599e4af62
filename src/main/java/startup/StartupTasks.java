package startup;

/**
 * The start-up tasks run after the application is configured. The application's own start work
 * is done by its onCreate, so none is left here.
 */
public final class StartupTasks {
    private StartupTasks() {
    }

    public static void run() {
    }
}
