/*
 * Wraps the organisation's ThemeColors in one immutable holder; getColors returns the same
 * instance it was given.
 */
package es.zaltaren.sdk.model.organization;

/**
 * An organisation's theme: its colours.
 */
public class OrganizationTheme {
    private final ThemeColors colors;

    public OrganizationTheme(ThemeColors colors) {
        this.colors = colors;
    }

    public ThemeColors getColors() {
        return colors;
    }
}
