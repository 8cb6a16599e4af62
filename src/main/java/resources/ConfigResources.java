/*
 * String resource ids for the titles and summaries of the tap and fall detector settings; the
 * ALERT pair points at the tap detector's texts, and the private constructor keeps the class from
 * being instantiated.
 */
package resources;

/**
 * The texts of the detector settings.
 */
public final class ConfigResources {
    public static final int ALERT_TITLE = R.string.tap_detector_title;
    public static final int ALERT_SUMMARY = R.string.tap_detector_summary;
    public static final int FALL_TITLE = R.string.fall_detector_title;
    public static final int FALL_SUMMARY = R.string.fall_detector_summary;

    private ConfigResources() {
    }
}
