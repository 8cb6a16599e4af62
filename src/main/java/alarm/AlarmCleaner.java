package alarm;

import app.sos.AppSettings;

/**
 * Forgets the alarm being shown, once it has been attended.
 */
public class AlarmCleaner {
    private final AppSettings session;

    public AlarmCleaner(AppSettings session) {
        this.session = session;
    }

    public void clear() {
        session.clearCurrentAlarm();
    }
}
