/*
 * An immutable pair holding the organisation's identifier and the theme's identifier, both set
 * only by the constructor.
 */
package es.zaltaren.sdk.internal;

/**
 * Which organisation's theme to fetch.
 */
public final class OrganizationThemeRequest {
    public final String organizationIdentifier;
    public final String themeIdentifier;

    public OrganizationThemeRequest(String organizationIdentifier, String themeIdentifier) {
        this.organizationIdentifier = organizationIdentifier;
        this.themeIdentifier = themeIdentifier;
    }
}
