/*
 * Represents a geofence whose identity is its identifier alone: equals and hashCode look only at
 * it, so two instances with different names or custom fields but the same identifier count as one
 * in sets and maps. Instances come from the nested builder, either started empty or seeded from an
 * existing geofence to make a changed copy. The constructor is protected, so subclasses can be
 * built from the same builder.
 */
package es.zaltaren.sdk.model.cartography;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

/**
 * A named area of a building that the dashboard defines; equal when the identifiers are.
 */
public class Geofence {
    private final String identifier;
    private final String name;
    private final String code;
    private final String buildingIdentifier;
    private final Map<String, String> customFields;

    protected Geofence(Builder builder) {
        this.identifier = builder.identifier;
        this.name = builder.name;
        this.code = builder.code;
        this.buildingIdentifier = builder.buildingIdentifier;
        this.customFields = builder.customFields;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getBuildingIdentifier() {
        return buildingIdentifier;
    }

    public Map<String, String> getCustomFields() {
        return customFields;
    }

    @Override
    public boolean equals(Object o) {
        // Two null identifiers count as equal, since Objects.equals treats two nulls as equal, and
        // the instanceof test also accepts subclasses.
        return o instanceof Geofence && Objects.equals(identifier, ((Geofence) o).identifier);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: hashing only the identifier, with 0 for null, puts equal
        // geofences under the same hash.
        return Objects.hashCode(identifier);
    }

    public static class Builder {
        private String identifier;
        private String name;
        private String code;
        private String buildingIdentifier;
        /**
         * Starts as an empty map, so getCustomFields returns null only when null is passed in.
         */
        private Map<String, String> customFields = Collections.emptyMap();

        public Builder() {
        }

        /** Starts from a copy of geofence. */
        public Builder(Geofence geofence) {
            // The copy shares the source's custom-field map instead of building a new one.
            this.identifier = geofence.identifier;
            this.name = geofence.name;
            this.code = geofence.code;
            this.buildingIdentifier = geofence.buildingIdentifier;
            this.customFields = geofence.customFields;
        }

        public Builder identifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder code(String code) {
            this.code = code;
            return this;
        }

        public Builder buildingIdentifier(String buildingIdentifier) {
            this.buildingIdentifier = buildingIdentifier;
            return this;
        }

        public Builder customFields(Map<String, String> customFields) {
            this.customFields = customFields;
            return this;
        }

        public Geofence build() {
            return new Geofence(this);
        }
    }
}
