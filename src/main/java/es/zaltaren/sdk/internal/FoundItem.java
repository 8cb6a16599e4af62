package es.zaltaren.sdk.internal;

/**
 * Something found at a position (a POI or another item), as the realtime_found_items table holds
 * it; x and y are null outside a building.
 */
public class FoundItem {
    public final String id;
    public final String type;
    public final double latitude;
    public final double longitude;
    public final Double x;
    public final Double y;

    public FoundItem(String id, String type, double latitude, double longitude, Double x, Double y) {
        this.id = id;
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.x = x;
        this.y = y;
    }
}
