package es.zaltaren.sdk.location;

/**
 * How the notification of the SDK's foreground positioning service looks.
 */
public class ForegroundServiceNotificationOptions {
    private final boolean showStopAction;

    private ForegroundServiceNotificationOptions(Builder builder) {
        this.showStopAction = builder.showStopAction;
    }

    /** Whether the notification offers an action that stops positioning. */
    public boolean showStopAction() {
        return showStopAction;
    }

    public static class Builder {
        private boolean showStopAction = true;

        public Builder showStopAction(boolean show) {
            this.showStopAction = show;
            return this;
        }

        public ForegroundServiceNotificationOptions build() {
            return new ForegroundServiceNotificationOptions(this);
        }
    }
}
