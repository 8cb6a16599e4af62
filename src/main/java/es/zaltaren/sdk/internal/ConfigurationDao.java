package es.zaltaren.sdk.internal;

/**
 * The configuration and configuration_values tables: the remote configuration kept per account.
 */
public interface ConfigurationDao {
    /** The account's stored configuration, or null when none was saved. */
    ConfigurationWithValues get(String organizationId);

    /** Replaces the account's save date; its old values go with it (ON DELETE CASCADE). */
    void insert(ConfigurationHeaders headers);

    void insert(RemoteConfigurationValue... values);
}
