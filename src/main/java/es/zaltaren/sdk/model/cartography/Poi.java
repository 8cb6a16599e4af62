/*
 * Describes a point of interest, built through a nested builder that takes the position up front
 * and lets the other fields be set in any order before build. The building identifier is not
 * stored but read from the position, so a POI always reports the building of its point. The
 * category comes both as a single identifier and as a collection; the collection and the custom
 * fields default to empty, while the single identifier and the text fields stay null unless set.
 */
package es.zaltaren.sdk.model.cartography;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * A point of interest of a building, with its categories.
 */
public class Poi {
    private final Point position;
    private final String identifier;
    private final String name;
    private final String infoHtml;
    private final String categoryIdentifier;
    private final Collection<String> categoryIdentifiers;
    private final Map<String, String> customFields;

    private Poi(Builder builder) {
        this.position = builder.position;
        this.identifier = builder.identifier;
        this.name = builder.name;
        this.infoHtml = builder.infoHtml;
        this.categoryIdentifier = builder.categoryIdentifier;
        this.categoryIdentifiers = builder.categoryIdentifiers;
        this.customFields = builder.customFields;
    }

    public Point getPosition() {
        return position;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads through the position, so a builder given a null position makes this throw
     * NullPointerException.
     */
    public String getBuildingIdentifier() {
        return position.getBuildingIdentifier();
    }

    public String getInfoHtml() {
        return infoHtml;
    }

    public String getCategoryIdentifier() {
        return categoryIdentifier;
    }

    public Collection<String> getCategoryIdentifiers() {
        return categoryIdentifiers;
    }

    public Map<String, String> getCustomFields() {
        return customFields;
    }

    public static class Builder {
        /**
         * Final and set only by the constructor, so a builder cannot move its POI to another
         * position.
         */
        private final Point position;
        private String identifier;
        private String name;
        private String infoHtml;
        private String categoryIdentifier;
        /**
         * Empty by default, so callers can loop over the categories without a null check.
         */
        private Collection<String> categoryIdentifiers = Collections.emptyList();
        private Map<String, String> customFields = Collections.emptyMap();

        public Builder(Point position) {
            this.position = position;
        }

        public Builder identifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder infoHtml(String infoHtml) {
            this.infoHtml = infoHtml;
            return this;
        }

        public Builder categoryIdentifier(String categoryIdentifier) {
            this.categoryIdentifier = categoryIdentifier;
            return this;
        }

        public Builder categoryIdentifiers(Collection<String> categoryIdentifiers) {
            this.categoryIdentifiers = categoryIdentifiers;
            return this;
        }

        public Builder customFields(Map<String, String> customFields) {
            this.customFields = customFields;
            return this;
        }

        public Poi build() {
            return new Poi(this);
        }
    }
}
