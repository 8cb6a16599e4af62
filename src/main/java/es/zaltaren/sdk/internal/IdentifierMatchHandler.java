/*
 * Handles the building list returned during a directions request by looking for the building whose
 * identifier equals the requested one. If one is found, the handler fetches that building's path
 * graph through the downloader's client. A missing building is reported to the callback as a
 * generic error. A failed list request is reported only when notifyOnError is set; otherwise it is
 * dropped.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.cartography.Building;
import es.zaltaren.sdk.utils.Handler;

import java.util.List;

public class IdentifierMatchHandler implements Handler<List<Building>> {
    public final DirectionsModelLoader downloader;
    public final String identifier;
    public final BuildingRequest modelRequest;
    public final boolean notifyOnError;
    public final DirectionsRequest directionsRequest;
    public final Handler callback;

    public IdentifierMatchHandler(DirectionsModelLoader downloader, String identifier, BuildingRequest modelRequest, boolean notifyOnError, DirectionsRequest directionsRequest, Handler callback) {
        this.downloader = downloader;
        this.identifier = identifier;
        this.modelRequest = modelRequest;
        this.notifyOnError = notifyOnError;
        this.directionsRequest = directionsRequest;
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<Building> buildings) {
        Building match = null;
        // This is a linear search that stops at the first equal identifier, so later duplicates
        // are ignored; an empty list leaves match null.
        for (Building building : buildings) {
            if (building.getIdentifier().equals(identifier)) {
                match = building;
                break;
            }
        }
        // Without a match the callback is told that there is no route.
        if (match != null) {
            ServiceClient client = this.downloader.client;
            // IdentifierHandler gets this handler and the matched building, so the path-graph step
            // can reach the downloader, request and callback stored here.
            IdentifierHandler handler = new IdentifierHandler(this, match);
            client.fetchPathGraph(match.getIdentifier(), modelRequest, new PathGraphHandler(client, handler));
        } else {
            this.downloader.notifyError(callback, ErrorFactory.create(ErrorFactory.GENERIC,
                    "No route: the account has no building " + identifier));
        }
    }

    @Override
    public void onFailure(Error error) {
        if (notifyOnError) {
            // The error is converted by ErrorMapper before the callback sees it; with
            // notifyOnError false the callback hears nothing about this failure.
            this.downloader.notifyError(callback, ErrorMapper.map(error));
        }
    }
}
