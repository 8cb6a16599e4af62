package es.zaltaren.sdk.navigation;

import java.util.Map;

/** A navigation that the web map runs itself, as it reports it. */
public final class ExternalNavigation {
    public enum MessageType {
        NAVIGATION_STARTED,
        NAVIGATION_UPDATED,
        DESTINATION_REACHED,
        OUTSIDE_ROUTE,
        NAVIGATION_CANCELLED
    }

    private final MessageType messageType;
    private final Map<String, Object> payload;

    public ExternalNavigation(MessageType messageType, Map<String, Object> payload) {
        this.messageType = messageType;
        this.payload = payload;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    /** The web map's message: for an update, "distanceToGoal" (metres) and "currentStep". */
    public Map<String, Object> getPayload() {
        return payload;
    }
}
