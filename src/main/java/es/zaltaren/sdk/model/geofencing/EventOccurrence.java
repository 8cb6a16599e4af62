package es.zaltaren.sdk.model.geofencing;

/**
 * A time this phone met an event: the event and the phone's id, as the dashboard records it.
 */
public class EventOccurrence {
    private final int eventId;
    private final String phoneId;

    public EventOccurrence(int eventId, String phoneId) {
        this.eventId = eventId;
        this.phoneId = phoneId;
    }

    public int getEventId() {
        return eventId;
    }

    public String getPhoneId() {
        return phoneId;
    }
}
