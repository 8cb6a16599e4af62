package api;

import network.HttpClient;

import session.AuthService;

/**
 * The app's clients of the dashboard, sharing one HTTP client.
 */
public final class ApiClientFactory {
    private static final ApiClientFactory INSTANCE = new ApiClientFactory();

    private final AuthService authService = new AuthService(HttpClient.create());

    private ApiClientFactory() {
    }

    public static ApiClientFactory getInstance() {
        return INSTANCE;
    }

    public AuthService authService() {
        return authService;
    }
}
