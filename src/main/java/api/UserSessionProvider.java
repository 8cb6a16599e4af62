package api;

import app.sos.AppSettings;

/**
 * The account stored by the last sign-in, from which a session can be started again.
 */
public class UserSessionProvider {
    private final AppSettings settings;

    public UserSessionProvider(AppSettings settings) {
        this.settings = settings;
    }

    public String getEmail() {
        return settings.getSosUser();
    }

    public String getPassword() {
        return settings.getSosPassword();
    }

    public boolean hasCredentials() {
        return !getEmail().isEmpty() && !getPassword().isEmpty();
    }
}
