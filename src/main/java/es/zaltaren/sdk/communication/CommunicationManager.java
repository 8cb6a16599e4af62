package es.zaltaren.sdk.communication;

import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.BuildingInfo;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.model.configuration.RemoteConfig;
import es.zaltaren.sdk.model.geofencing.EventOccurrence;
import es.zaltaren.sdk.utils.Handler;
import es.zaltaren.sdk.v1.ZaltarenEvent;

import java.util.Collection;
import java.util.List;

/**
 * The dashboard's data for the signed-in account: buildings and what they hold. Answers may come
 * from the SDK's cache.
 */
public interface CommunicationManager {
    void fetchBuildings(Handler<? super Collection<Building>> handler);

    void fetchBuildingInfo(String buildingIdentifier, Handler<? super BuildingInfo> handler);

    void fetchBuildingInfo(String buildingIdentifier, CommunicationConfigImpl config, Handler<? super BuildingInfo> handler);

    void fetchFloorsFromBuilding(String buildingIdentifier, Handler<? super Collection<Floor>> handler);

    void fetchGeofencesFromBuilding(Building building, Handler<? super List<Geofence>> handler);

    void fetchEventsFromBuilding(Building building, Handler<? super Collection<ZaltarenEvent>> handler);

    /** The indoor POIs of every building of the account. */
    void fetchAllPOIsFromUser(Handler<? super Collection<Poi>> handler);

    /** Records that this phone met the event; the handler gets the recorded occurrence. */
    void eventSeen(ZaltarenEvent event, Handler<EventOccurrence> handler);

    /** Records that the user opened the event met in this occurrence, as a further occurrence. */
    void eventClicked(EventOccurrence occurrence, Handler<EventOccurrence> handler);

    /** Ends the session on the server and in the SDK; the handler may be null. */
    boolean logout(Handler<Object> handler);

    /** The account's remote configuration, over the SDK's defaults. */
    void fetchRemoteConfig(Handler<? super RemoteConfig> handler);

    /** Forgets every cached answer and download. */
    void invalidateCache();
}
