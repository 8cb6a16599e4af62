/*
 * Data access for stored POIs and POI categories. The insert methods take row collections, and the
 * delete methods clear a whole table. The find methods select by account identifier, then by POI,
 * building or a set of category identifiers, and may throw JSONException.
 */
package es.zaltaren.sdk.internal;

import java.util.Collection;
import java.util.List;

import org.json.JSONException;

/**
 * The indoor_pois and poi_categories tables: POIs and categories kept per account.
 */
public interface PoiDao {
    void insertIndoorPois(Collection<RoomPoi> indoorPoiList);

    void insertPoiCategories(Collection<RoomPoiCategory> poiCategoriesList);

    void deleteIndoorPois();

    void deletePoiCategories();

    RoomPoi findIndoorPoi(String accountIdentifier, String poiIdentifier) throws JSONException;

    List<RoomPoiCategory> findPoiCategories(String accountIdentifier) throws JSONException;

    List<RoomPoi> findIndoorPoisByBuilding(String accountIdentifier, String buildingIdentifier) throws JSONException;

    List<RoomPoiCategory> findPoiCategoriesByIds(String accountIdentifier, Collection<String> poiCategoryIdentifiers) throws JSONException;
}
