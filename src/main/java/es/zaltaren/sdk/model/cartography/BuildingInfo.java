/*
 * Holds, read-only, what is known about one building, gathered through a nested builder whose
 * setters each return the builder so calls can be chained before the builder goes to the
 * constructor. Every list starts as an empty list and the path graph as TextValue.EMPTY, so a
 * builder with nothing set yields empty collections rather than nulls; the building itself stays
 * null until set. The constructor takes the builder's references as they are, without copying the
 * lists, so later changes to a passed-in list show through the getters.
 */
package es.zaltaren.sdk.model.cartography;

import es.zaltaren.sdk.internal.GeofenceImpl;
import es.zaltaren.sdk.internal.TextValue;
import es.zaltaren.sdk.v1.ZaltarenEvent;

import java.util.Collections;
import java.util.List;

/**
 * Everything the dashboard tells about one building: the building, its floors, POIs, events and
 * geofences, its path graph and whether it has a positioning server.
 */
public class BuildingInfo {
    private final Building building;
    private final List<Floor> floors;
    private final List<Poi> indoorPois;
    private final List<Poi> outdoorPois;
    private final List<ZaltarenEvent> events;
    private final List<GeofenceImpl> geofences;
    public final boolean hasServerUrl;
    public final TextValue paths;

    /**
     * A builder used for several objects makes them share the same list instances, since each
     * field is assigned, not copied.
     */
    public BuildingInfo(Builder builder) {
        this.building = builder.building;
        this.floors = builder.floors;
        this.indoorPois = builder.indoorPois;
        this.outdoorPois = builder.outdoorPois;
        this.events = builder.events;
        this.geofences = builder.geofences;
        this.hasServerUrl = builder.hasServerUrl;
        this.paths = builder.paths;
    }

    public Building getBuilding() {
        return building;
    }

    public List<Floor> getFloors() {
        return floors;
    }

    public List<Poi> getIndoorPois() {
        return indoorPois;
    }

    public List<ZaltarenEvent> getEvents() {
        return events;
    }

    public List<GeofenceImpl> getGeofences() {
        return geofences;
    }

    public static class Builder {
        private Building building;
        private List<Floor> floors = Collections.emptyList();
        private List<Poi> indoorPois = Collections.emptyList();
        private List<Poi> outdoorPois = Collections.emptyList();
        private List<ZaltarenEvent> events = Collections.emptyList();
        /**
         * The geofences, server flag and path graph have no setter; callers assign these public
         * fields on the builder directly, and hasServerUrl stays false unless they do.
         */
        public List<GeofenceImpl> geofences = Collections.emptyList();
        public boolean hasServerUrl;
        public TextValue paths = TextValue.EMPTY;

        public Builder setBuilding(Building building) {
            this.building = building;
            return this;
        }

        public Builder setFloors(List<Floor> floors) {
            this.floors = floors;
            return this;
        }

        public Builder setIndoorPois(List<Poi> indoorPois) {
            this.indoorPois = indoorPois;
            return this;
        }

        public Builder setOutdoorPois(List<Poi> outdoorPois) {
            this.outdoorPois = outdoorPois;
            return this;
        }

        public Builder setEvents(List<ZaltarenEvent> events) {
            this.events = events;
            return this;
        }
    }
}
