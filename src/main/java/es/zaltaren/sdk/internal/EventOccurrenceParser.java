/*
 * Parses the dashboard's answer after an occurrence is recorded into an EventOccurrence, through a
 * nested AnswerParser.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.geofencing.EventOccurrence;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the occurrence that the dashboard recorded.
 */
public final class EventOccurrenceParser {
    private EventOccurrenceParser() {
    }

    public static final class ResponseParser implements AnswerParser<EventOccurrence> {
        @Override
        public EventOccurrence parse(String json) throws JSONException {
            JSONObject occurrence = new JSONObject(json);
            // getInt and getString throw JSONException when event_id or encoded_macaddr is
            // missing, so an incomplete answer fails instead of defaulting.
            return new EventOccurrence(occurrence.getInt("event_id"), occurrence.getString("encoded_macaddr"));
        }
    }
}
