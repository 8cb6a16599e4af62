package es.zaltaren.sdk.internal;

/**
 * A stored row of configuration: when the account's remote configuration was last saved, as an
 * HTTP date.
 */
public final class ConfigurationHeaders {
    public final String organizationId;
    public final String date;

    public ConfigurationHeaders(String organizationId, String date) {
        this.organizationId = organizationId;
        this.date = date;
    }
}
