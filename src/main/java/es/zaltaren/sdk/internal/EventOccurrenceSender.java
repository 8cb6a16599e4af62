/*
 * Posts one event occurrence to the event-occurrence endpoint on the owner's service client. The
 * event id is the single string argument to EndpointRequest.execute, and the phone id goes in the
 * body. Replies and JSON-building errors both reach handler.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.geofencing.EventOccurrence;
import es.zaltaren.sdk.utils.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an event occurrence to the server.
 */
public class EventOccurrenceSender implements Runnable {

    public final CollectionMerger owner;
    public final EventOccurrence occurrence;
    public final Handler handler;

    public EventOccurrenceSender(CollectionMerger owner, EventOccurrence occurrence, Handler handler) {
        this.owner = owner;
        this.occurrence = occurrence;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            JSONObject payload = new JSONObject();
            payload.put("encoded_macaddr", occurrence.getPhoneId());

            // Body shape: {"occurrence":{"encoded_macaddr":<phone id>}}.
            String json = new JSONObject().put("occurrence", payload).toString();
            new EndpointRequest<>(owner.serviceClient.client, ApiEndpoints.EVENT_OCCURRENCE,
                    new EventOccurrenceParser.ResponseParser())
                    .execute(json, new String[]{
                            String.valueOf(occurrence.getEventId())
                    }, handler);

        } catch (JSONException je) {
            occurrence.getEventId();
            // A JSONException becomes an SDK error for handler's onFailure, and nothing is sent to
            // the server.
            handler.onFailure(ErrorFactory.fromException(je));
        }
    }
}
