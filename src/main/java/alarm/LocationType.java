package alarm;

/**
 * Whether an alarm was raised inside a building or outdoors.
 */
public enum LocationType {
    INDOOR,
    OUTDOOR
}
