package es.zaltaren.sdk.internal;

import java.util.List;

/**
 * An account's stored remote configuration: its save date and its values.
 */
public final class ConfigurationWithValues {
    public final ConfigurationHeaders remoteConfiguration;
    private final List<RemoteConfigurationValue> values;

    public ConfigurationWithValues(ConfigurationHeaders remoteConfiguration, List<RemoteConfigurationValue> values) {
        this.remoteConfiguration = remoteConfiguration;
        this.values = values;
    }

    public List<RemoteConfigurationValue> values() {
        return values;
    }
}
