package es.zaltaren.sdk.v1;

import es.zaltaren.sdk.model.cartography.Circle;

import java.util.Map;

/**
 * An event of a building: an area on a floor where the app shows its info, with an optional
 * conversion area.
 */
public class ZaltarenEvent {
    private int id;
    public String name;
    public String info;
    /** The conversion area as the dashboard sends it (JSON). */
    public String conversionArea;
    public Map<String, String> customFields;
    public Circle area;
    public Circle conversionCircle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Map<String, String> getCustomFields() {
        return customFields;
    }

    /** The floor of the event's area, whose identifiers are numeric. */
    public int getFloor_id() {
        return Integer.parseInt(area.getCenter().getFloorIdentifier());
    }

    public float getX() {
        return (float) area.getCenter().getCartesianCoordinate().getX();
    }

    public float getY() {
        return (float) area.getCenter().getCartesianCoordinate().getY();
    }

    public float getRadius() {
        return area.getRadius();
    }
}
