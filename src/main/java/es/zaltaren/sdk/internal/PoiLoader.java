/*
 * Local store for indoor POIs. save maps each Poi to a RoomPoi row under the default account
 * identifier and hands all rows to the DAO in a single insert.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.model.cartography.Point;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Indoor POIs of the SDK database.
 */
public abstract class PoiLoader extends LocalSource<Collection<Poi>> {
    /**
     * Read from ServiceLocator.sdkDatabase when an instance is built, so the database must be set
     * up before then.
     */
    public final PoiDao repository = ServiceLocator.sdkDatabase.poiDao();

    @Override
    public void save(Collection<Poi> pois) {
        List<RoomPoi> rows = new ArrayList<>(pois.size());
        for (Poi poi : pois) {
            Point point = poi.getPosition();
            // The Point is split into a PoiPosition of building, floor, latitude/longitude and
            // x/y. Both the single category identifier and the full identifier list are kept.
            rows.add(new RoomPoi(Defaults.ACCOUNT_IDENTIFIER, poi.getIdentifier(), poi.getName(), poi.getInfoHtml(),
                    poi.getCategoryIdentifier(), poi.getCategoryIdentifiers(),
                    new PoiPosition(point.getBuildingIdentifier(), point.getFloorIdentifier(),
                            new GeoCoordinate(point.getCoordinate().getLatitude(), point.getCoordinate().getLongitude()),
                            new StoredCoordinate(point.getCartesianCoordinate().getX(), point.getCartesianCoordinate().getY())),
                    poi.getCustomFields()));
        }
        // A single call for the whole collection; an empty collection passes an empty list.
        repository.insertIndoorPois(rows);
    }
}
