/*
 * Immutable holder of a remote configuration name, value and configuration id, equal to another
 * only when all three match.
 */
package es.zaltaren.sdk.internal;

import java.util.Objects;

/**
 * Simple data class to store remote configuration values.
 */
public final class RemoteConfigurationValue {
    public final String name;
    public final String value;
    public final String configurationId;

    public RemoteConfigurationValue(String name, String value, String configurationId) {
        this.name = name;
        this.value = value;
        this.configurationId = configurationId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RemoteConfigurationValue)) return false;
        RemoteConfigurationValue that = (RemoteConfigurationValue) other;
        // Objects.equals lets equals accept null fields: two instances with null value and equal
        // other fields are equal.
        if (!Objects.equals(this.name, that.name)) return false;
        if (!Objects.equals(this.value, that.value)) return false;
        if (!Objects.equals(this.configurationId, that.configurationId)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the field hashes as (name*31+value)*31+configurationId, so all three fields
        // must be non-null here.
        int result = name.hashCode();
        result = result * 31 + value.hashCode();
        result = result * 31 + configurationId.hashCode();
        return result;
    }
    @Override
    public String toString() {
        return "RemoteConfigurationValue(" +
                "name=" + name + ", " +
                "value=" + value + ", " +
                "configurationId=" + configurationId + ")";
    }

}
