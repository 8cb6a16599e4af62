/*
 * Extends Geofence with a description, info HTML, a floor identifier and polygon vertices. It is
 * built through a Builder that extends the base builder, so super(builder) sets the base fields.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.location.Coordinate;

import java.util.List;

/**
 * A geofence with its floor, texts and polygon vertices, as the dashboard sends it.
 */
public class GeofenceImpl extends Geofence {
    private final String description;
    private final String infoHtml;
    private final String floorIdentifier;
    private final List<Coordinate> coordinates;

    protected GeofenceImpl(Builder builder) {
        super(builder);
        this.description = builder.description;
        this.infoHtml = builder.infoHtml;
        this.floorIdentifier = builder.floorIdentifier;
        // The geofence keeps the builder's own coordinates list rather than a copy, so changing
        // that list after build also changes the geofence.
        this.coordinates = builder.coordinates;
    }

    public String getDescription() {
        return description;
    }

    public String getInfoHtml() {
        return infoHtml;
    }

    public String getFloorIdentifier() {
        return floorIdentifier;
    }

    public List<Coordinate> getCoordinates() {
        return coordinates;
    }

    public static class Builder extends Geofence.Builder {
        private String description;
        private String infoHtml;
        private String floorIdentifier;
        /**
         * coordinates has no setter and is assigned directly; if it is left unset, it stays null
         * and getCoordinates returns null.
         */
        public List<Coordinate> coordinates;

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder infoHtml(String infoHtml) {
            this.infoHtml = infoHtml;
            return this;
        }

        public Builder floorIdentifier(String floorIdentifier) {
            this.floorIdentifier = floorIdentifier;
            return this;
        }

        /**
         * Returns the subclass, so the extra fields set on this Builder reach the geofence.
         */
        @Override
        public GeofenceImpl build() {
            return new GeofenceImpl(this);
        }
    }
}
