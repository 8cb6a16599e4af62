/*
 * Loads one indoor POI by account and POI id from the repository and converts it to the model Poi.
 * The result is a one-element list with a true flag when the POI is found, or an empty list with a
 * false flag otherwise.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;
import es.zaltaren.sdk.model.location.Coordinate;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

import org.json.JSONException;

public final class PoiRequest extends PoiLoader {
    public final String accountIdentifier;
    public final String poiId;

    public PoiRequest(String accountIdentifier, String poiId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(accountIdentifier, "accountIdentifier");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(poiId, "poiId");
        this.accountIdentifier = accountIdentifier;
        this.poiId = poiId;
    }

    @Override
    public ResultWrapper<Collection<Poi>> load() throws JSONException {
        RoomPoi poi = repository.findIndoorPoi(accountIdentifier, poiId);
        Collection<Poi> result;
        // When found, the stored latitude and longitude go into a Coordinate, and the cartesian x
        // and y into a CartesianCoordinate, both under the stored building and floor ids.
        if (poi != null) {
            // Convert the stored poi into the model Poi.
            Point point = new Point(
                    poi.position.buildingIdentifier,
                    poi.position.floorIdentifier,
                    new Coordinate(poi.position.geoCoordinate.latitude, poi.position.geoCoordinate.longitude),
                    new CartesianCoordinate(poi.position.cartesianCoordinate.x, poi.position.cartesianCoordinate.y));
            // Copies the identifier, name, infoHtml, single category id, category id list and
            // custom fields onto a Poi built around that point.
            Poi converted = ((Poi.Builder) ((Poi.Builder) new Poi.Builder(point).identifier(poi.poiIdentifier))
                    .name(poi.name).infoHtml(poi.infoHtml).categoryIdentifier(poi.poiCategoryIdentifier)
                    .categoryIdentifiers(poi.poiCategoryIdentifiers).customFields(poi.customFields)).build();
            result = CollectionsKt.listOf(converted);
        } else {
            result = CollectionsKt.emptyList();
        }
        // The flag is true only when the lookup returned a row, which is also the only case where
        // the list is non-empty.
        return new ResultWrapper<>(result, poi != null);

    }
}
