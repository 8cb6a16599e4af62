/*
 * Serves the SDK's CommunicationManager calls by handing each one to the shared ServiceClient,
 * with a fresh NetworkSettings. Calls that need only part of a building's info fetch the whole
 * BuildingInfo and pass on the floors or events. Fetching every POI first lists the buildings,
 * then runs one indoor-POI request per building and joins them through counters shared by the
 * callbacks. Remote configuration arrives as name/value rows and is turned into a RemoteConfig.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.communication.CommunicationConfigImpl;
import es.zaltaren.sdk.communication.CommunicationManager;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.model.cartography.BuildingInfo;
import es.zaltaren.sdk.model.cartography.Floor;
import es.zaltaren.sdk.model.cartography.Geofence;
import es.zaltaren.sdk.location.LocationRequest;
import es.zaltaren.sdk.model.cartography.Poi;
import es.zaltaren.sdk.model.configuration.RemoteConfig;
import es.zaltaren.sdk.model.geofencing.EventOccurrence;
import es.zaltaren.sdk.utils.Handler;
import es.zaltaren.sdk.v1.ZaltarenEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's CommunicationManager: each request goes through the service client with the default
 * network settings or the ones given; the POIs of all buildings are merged into one answer.
 */
public final class CollectionMerger implements CommunicationManager {
    public final ServiceClient serviceClient;

    public CollectionMerger(ServiceClient serviceClient) {
        this.serviceClient = serviceClient;
    }

    /** The current items, then those of the result that the filter collection holds. */
    public static Collection merge(Collection current, Collection collection, List result) {
        // The current items are copied in first, and the result's items are then appended in the
        // result's order when the filter collection holds them. For example, current [a],
        // collection {b, c} and result [b, d, c] give [a, b, c]. An item already in current is
        // added a second time if both result and collection hold it.
        List merged = new ArrayList(current);
        for (Object item : result) {
            if (collection.contains(item)) {
                merged.add(item);
            }
        }
        return merged;
    }

    @Override
    public void fetchBuildings(Handler<? super Collection<Building>> handler) {
        serviceClient.fetchBuildings(new NetworkSettings(), handler);
    }

    @Override
    public void fetchBuildingInfo(String buildingIdentifier, Handler<? super BuildingInfo> handler) {
        serviceClient.fetchBuildingInfo(buildingIdentifier, new NetworkSettings(), handler);
    }

    @Override
    public void fetchBuildingInfo(String buildingIdentifier, CommunicationConfigImpl config,
                                  Handler<? super BuildingInfo> handler) {
        // The caller's network options are applied on top of default settings, so any option the
        // config leaves out keeps its default.
        serviceClient.fetchBuildingInfo(buildingIdentifier,
                new NetworkSettings().applyOptions(config.getNetworkOptions()), handler);
    }

    @Override
    public void fetchFloorsFromBuilding(String buildingIdentifier, Handler<? super Collection<Floor>> handler) {
        // The floors come from a full building-info fetch, so they cost the same request as
        // fetchBuildingInfo, and a failure there is passed on unchanged.
        fetchBuildingInfo(buildingIdentifier, new Handler<BuildingInfo>() {
            @Override
            public void onSuccess(BuildingInfo buildingInfo) {
                handler.onSuccess(buildingInfo.getFloors());
            }

            @Override
            public void onFailure(Error error) {
                handler.onFailure(error);
            }
        });
    }

    @Override
    public void fetchGeofencesFromBuilding(Building building, Handler<? super List<Geofence>> handler) {
        // The handler is cast to a raw Handler so the wildcard list handler can be passed to the
        // internal geofence call.
        serviceClient.fetchInternalGeofences(building.getIdentifier(), new NetworkSettings(), (Handler) handler);
    }

    @Override
    public void fetchEventsFromBuilding(Building building, Handler<? super Collection<ZaltarenEvent>> handler) {
        fetchBuildingInfo(building.getIdentifier(), new Handler<BuildingInfo>() {
            @Override
            public void onSuccess(BuildingInfo buildingInfo) {
                handler.onSuccess(buildingInfo.getEvents());
            }

            @Override
            public void onFailure(Error error) {
                handler.onFailure(error);
            }
        });
    }

    @Override
    public void fetchAllPOIsFromUser(Handler<? super Collection<Poi>> handler) {
        fetchBuildings(new Handler<Collection<Building>>() {
            @Override
            public void onSuccess(Collection<Building> buildings) {
                List<Poi> merged = new ArrayList<>();
                // Single-element arrays let the anonymous callbacks update the counter and failure
                // flag. pending starts at the number of buildings, and each successful answer
                // decrements it.
                int[] pending = {buildings.size()};
                boolean[] failed = {false};
                // With no buildings, no request is made, so success with an empty list is reported
                // here. The loop below then does nothing.
                if (buildings.isEmpty()) {
                    handler.onSuccess(merged);
                }
                for (Building building : buildings) {
                    serviceClient.fetchBuildingIndoorPois(building.getIdentifier(), null, new NetworkSettings(),
                            new Handler<Collection<Poi>>() {
                                @Override
                                public void onSuccess(Collection<Poi> pois) {
                                    merged.addAll(pois);
                                    // Success is reported once, after the last building answers
                                    // and only if none failed. For three buildings, the third
                                    // successful answer brings pending to 0.
                                    if (--pending[0] == 0 && !failed[0]) {
                                        handler.onSuccess(merged);
                                    }
                                }

                                @Override
                                public void onFailure(Error error) {
                                    // Only the first failure reaches the handler. After that,
                                    // failed stays true, so later answers can neither report
                                    // success nor report another error.
                                    if (!failed[0]) {
                                        failed[0] = true;
                                        handler.onFailure(error);
                                    }
                                }
                            });
                }
            }

            @Override
            public void onFailure(Error error) {
                handler.onFailure(error);
            }
        });
    }

    @Override
    public void eventSeen(ZaltarenEvent event, Handler<EventOccurrence> handler) {
        // The occurrence is built from the event's id and the device id as text, and it is sent
        // through EventOccurrenceSender with this manager.
        new EventOccurrenceSender(this, new EventOccurrence(event.getId(), String.valueOf(ServiceLocator.deviceId)),
                handler).run();
    }

    @Override
    public void eventClicked(EventOccurrence occurrence, Handler<EventOccurrence> handler) {
        new EventOccurrenceSender(this, occurrence, handler).run();
    }

    @Override
    public boolean logout(Handler<Object> handler) {
        return serviceClient.logout(handler);
    }

    @Override
    public void fetchRemoteConfig(Handler<? super RemoteConfig> handler) {
        serviceClient.fetchConfigurations(new Handler<List<? extends RemoteConfigurationValue>>() {
            @Override
            public void onSuccess(List<? extends RemoteConfigurationValue> values) {
                // Rows are indexed by name. A name that appears twice keeps the value of the later
                // row.
                Map<String, String> byName = new HashMap<>();
                for (RemoteConfigurationValue value : values) {
                    byName.put(value.name, value.value);
                }
                // The handler gets its RemoteConfig only when LocationRequestHandler calls back
                // with a location request, which it builds from the same rows and a default
                // LocationRequest.
                new LocationRequestHandler(request -> handler.onSuccess(new RemoteConfig(request, byName)),
                        new LocationRequest.Builder().build()).onSuccess(values);
            }

            @Override
            public void onFailure(Error error) {
                handler.onFailure(error);
            }
        });
    }

    @Override
    public void invalidateCache() {
        // Only the service client's cache is cleared.
        serviceClient.cache.clear();
    }
}
