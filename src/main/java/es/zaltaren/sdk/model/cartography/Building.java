package es.zaltaren.sdk.model.cartography;

import es.zaltaren.sdk.model.location.Angle;
import es.zaltaren.sdk.model.location.Coordinate;
import es.zaltaren.sdk.model.location.Dimensions;

import java.util.Collection;
import java.util.Map;

/**
 * A building of the account: where it stands, its size and rotation on the map, its floors and
 * the custom fields the dashboard gives it (such as the settings "pin").
 */
public class Building {
    private final String identifier;
    private final String name;
    private final Coordinate center;
    private final Dimensions dimensions;
    private final Angle rotation;
    private final Map<String, String> customFields;
    public final Collection<Floor> floors;

    public Building(String identifier, String name, Coordinate center, Dimensions dimensions,
            Angle rotation, Map<String, String> customFields, Collection<Floor> floors) {
        this.identifier = identifier;
        this.name = name;
        this.center = center;
        this.dimensions = dimensions;
        this.rotation = rotation;
        this.customFields = customFields;
        this.floors = floors;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public Coordinate getCenter() {
        return center;
    }

    public Dimensions getDimensions() {
        return dimensions;
    }

    public Angle getRotation() {
        return rotation;
    }

    public Map<String, String> getCustomFields() {
        return customFields;
    }
}
