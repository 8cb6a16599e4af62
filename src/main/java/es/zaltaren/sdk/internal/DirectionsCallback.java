/*
 * Sends the result of one directions request back to the web map through the map view controller's
 * message sender, tagged with the identifiers the web side gave for the request.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.directions.DirectionsRequest;
import es.zaltaren.sdk.error.Error;
import es.zaltaren.sdk.model.directions.Route;
import es.zaltaren.sdk.utils.Handler;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

/**
 * Answers the web map's directions request: the route as a "directions.update" message with the
 * request's identifiers, or an "error" message with its identifier.
 */
public final class DirectionsCallback implements Handler<Route> {
    private final MapViewControllerHolder holder;
    private final String identifier;
    private final String originIdentifier;
    private final String destinationIdentifier;
    /**
     * The request is held in a shared reference and read only when the route arrives. The
     * accessibility mode used is therefore whatever the reference holds at that time.
     */
    private final Ref.ObjectRef<DirectionsRequest> request;

    public DirectionsCallback(MapViewControllerHolder holder, String identifier, String originIdentifier,
                              String destinationIdentifier, Ref.ObjectRef<DirectionsRequest> request) {
        this.holder = holder;
        this.identifier = identifier;
        this.originIdentifier = originIdentifier;
        this.destinationIdentifier = destinationIdentifier;
        this.request = request;
    }

    @Override
    public void onSuccess(Route route) {
        Map<String, Object> routeMap = route.toMap();
        // The request's accessibility mode name is written under "type" in the route map,
        // replacing any "type" that toMap produced.
        routeMap.put("type", request.element.getAccessibilityMode().name());
        Map<String, Object> message = new HashMap<>();
        message.put("identifier", identifier);
        message.put("originIdentifier", originIdentifier);
        message.put("destinationIdentifier", destinationIdentifier);
        message.put("route", routeMap);
        holder.mapViewController.webMessageSender.sendMessage("directions.update", new JSONObject(message).toString());
    }

    @Override
    public void onFailure(Error error) {
        // Errors carry only the request identifier, plus the error's code and message.
        holder.mapViewController.webMessageSender.sendError(error.getCode(), identifier, error.getMessage());
    }
}
