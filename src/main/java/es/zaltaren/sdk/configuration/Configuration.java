package es.zaltaren.sdk.configuration;

import es.zaltaren.sdk.internal.ApiHttpClient;
import es.zaltaren.sdk.internal.ServiceLocator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

/**
 * The SDK's settings: which dashboard it talks to and with which account, how long cached
 * answers stay fresh, whether invalid SSL certificates are accepted and whether the remote
 * configuration is fetched after each sign-in.
 */
public class Configuration {
    private volatile String dashboardUrl;
    private volatile String email;
    private volatile String password;
    private volatile boolean allowInvalidSsl;
    private volatile boolean useRemoteConfig;
    private volatile long cacheMaxAgeMillis = TimeUnit.DAYS.toMillis(1);
    private final Map<String, Boolean> debugOptions = new ConcurrentHashMap<>();

    /**
     * @throws IllegalStateException when url is not an http or https URL; the current one stays.
     */
    public void setDashboardURL(String url) {
        if (url == null || HttpUrl.parse(url) == null) {
            throw new IllegalStateException(url + " is not a valid dashboard URL");
        }
        dashboardUrl = url.endsWith("/") ? url : url + "/";
    }

    public String getDashboardURL() {
        return dashboardUrl;
    }

    /**
     * The account the SDK signs in with; its email also keys the account's stored data.
     */
    public void setUserCredentials(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String currentEmailAccount() {
        return email;
    }

    public String currentPassword() {
        return password;
    }

    /**
     * Rebuilds the SDK's HTTP clients, so the choice applies to the next request.
     */
    public void allowInvalidSSLCertificate(boolean allow) {
        allowInvalidSsl = allow;
        ApiHttpClient httpClient = ServiceLocator.httpClient;
        if (httpClient != null) {
            httpClient.createClient();
        }
    }

    public boolean isInvalidSSLCertificateAllowed() {
        return allowInvalidSsl;
    }

    public void setCacheMaxAge(long duration, TimeUnit unit) {
        cacheMaxAgeMillis = unit.toMillis(duration);
    }

    /** In milliseconds. */
    public long getCacheMaxAge() {
        return cacheMaxAgeMillis;
    }

    public void setUseRemoteConfig(boolean useRemoteConfig) {
        this.useRemoteConfig = useRemoteConfig;
    }

    public boolean isUseRemoteConfig() {
        return useRemoteConfig;
    }

    public void setDebugOption(String key, boolean enabled) {
        debugOptions.put(key, enabled);
    }

    public boolean isDebugOptionEnabled(String key) {
        return debugOptions.getOrDefault(key, false);
    }
}
