/*
 * Holds seven colour strings, each set once in the constructor; none is checked or parsed, so a
 * null or malformed value is kept as given.
 */
package es.zaltaren.sdk.model.organization;

/**
 * An organisation's colours as "#rrggbb" strings; a colour the dashboard leaves unset is null.
 */
public class ThemeColors {
    private final String primary;
    private final String secondary;
    private final String success;
    private final String warning;
    private final String danger;
    private final String info;
    private final String defaultColor;

    /**
     * The arguments follow the field order, with the default colour last; since all seven are
     * strings, swapped arguments still compile.
     */
    public ThemeColors(String primary, String secondary, String success, String warning,
            String danger, String info, String defaultColor) {
        this.primary = primary;
        this.secondary = secondary;
        this.success = success;
        this.warning = warning;
        this.danger = danger;
        this.info = info;
        this.defaultColor = defaultColor;
    }
}
