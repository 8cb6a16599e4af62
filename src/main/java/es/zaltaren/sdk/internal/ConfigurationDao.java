package es.zaltaren.sdk.internal;

/**
 * The configuration and configuration_values tables: the remote configuration kept per account.
 */
public interface ConfigurationDao {
    /** The account's stored configuration, or null when none was saved. */
    ConfigurationWithValues get(String organizationId);

    /** Sets the account's save date. */
    void insert(ConfigurationHeaders headers);

    /** Replaces the stored values of the values' accounts with these, at once. */
    void insert(RemoteConfigurationValue... values);
}
