package alarm;

/**
 * Told of an alarm that reaches the app while it is open.
 */
public interface AlarmListener {
    void onAlarm(Alarm alarm);
}
