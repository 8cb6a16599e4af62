/*
 * Loads the stored indoor POIs of one building from the repository and turns each stored record
 * into a Poi. Each record's geographic and cartesian positions are rebuilt into a Point together
 * with its building and floor identifiers. Identifier, name, HTML info, categories and custom
 * fields are then copied through Poi.Builder. The list is returned in a ResultWrapper with a flag
 * set from whether any record came back.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;

/**@hide*/
public final class IndoorPoiLoader extends PoiLoader {

    public final String accountIdentifier;
    public final String buildingId;

    public IndoorPoiLoader(String accountIdentifier, String buildingId)  {
        super();
        this.accountIdentifier = accountIdentifier;
        this.buildingId = buildingId;
    }

    @Override
    public ResultWrapper<Collection<Poi>> load() throws JSONException {
        // repository comes from PoiLoader, and the query is scoped by both the account identifier
        // and the building identifier given to the constructor.
        List<RoomPoi> pois = repository.findIndoorPoisByBuilding(accountIdentifier, buildingId);
        // Presized to the stored list because exactly one Poi is built per stored record, in the
        // same order.
        List<Poi> poiResults = new ArrayList<>(pois.size());
        for (RoomPoi poi : pois) {
            PoiPosition pos = poi.position;

            GeoCoordinate coordinate = pos.geoCoordinate;
            Coordinate geoCoordinate = new Coordinate(coordinate.latitude, coordinate.longitude);
            StoredCoordinate cartesianCoordinate = pos.cartesianCoordinate;
            CartesianCoordinate cartesian = new CartesianCoordinate(cartesianCoordinate.x, cartesianCoordinate.y);
            Point point = new Point(pos.buildingIdentifier, pos.floorIdentifier, geoCoordinate, cartesian);
            Poi poiToAdd = new Poi.Builder(point)
                    .identifier(poi.poiIdentifier)
                    .name(poi.name)
                    .infoHtml(poi.infoHtml)
                    .categoryIdentifier(poi.poiCategoryIdentifier)
                    .categoryIdentifiers(poi.poiCategoryIdentifiers)
                    .customFields(poi.customFields)
                    .build();
            poiResults.add(poiToAdd);
        }
        // hasMore is true whenever at least one POI was found, so a building with no stored POIs
        // yields an empty list with hasMore false.
        boolean hasMore = pois.size() > 0;
        return new ResultWrapper<Collection<Poi>>(poiResults, hasMore);
    }
}
