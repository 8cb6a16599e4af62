package es.zaltaren.sdk.internal;

import java.util.List;

/**
 * The model_aps table: the access points of each building's model, used to tell which building
 * the scanned access points belong to.
 */
public interface ModelApsDao {
    List<BuildingMatch> countMatchesPerBuilding(List<String> buildingIds, List<Long> ids, String type);

    List<BuildingModelKey> getAll();

    void deleteAll();

    void deleteByBuilding(String buildingId);

    void insertAll(List<BuildingModelKey> entries);
}
