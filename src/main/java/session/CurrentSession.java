/*
 * Holds the signed-in user's organisation, user id and token for the whole process, each starting
 * as empty text. start replaces all three, and clear resets them to empty text through start. The
 * fields are volatile, so a thread reading them, such as the rounds HTTP interceptor that adds the
 * token, sees the latest write of each.
 */
package session;

import api.ApiClientFactory;

/**
 * The signed-in user of this run: organisation, user id and the dashboard's token.
 */
public final class CurrentSession {
    private static final CurrentSession INSTANCE = new CurrentSession();

    private volatile String organizationId = "";
    private volatile String userId = "";
    private volatile String token = "";

    private CurrentSession() {
    }

    public static CurrentSession instance() {
        return INSTANCE;
    }

    public void start(String organizationId, String userId, String token) {
        this.organizationId = organizationId;
        this.userId = userId;
        this.token = token;
    }

    public void clear() {
        start("", "", "");
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Fetched from the factory on every call rather than kept in the session.
     */
    public AuthService getAuthService() {
        return ApiClientFactory.getInstance().authService();
    }
}
