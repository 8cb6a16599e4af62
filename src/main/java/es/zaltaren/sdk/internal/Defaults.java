package es.zaltaren.sdk.internal;

/**
 * The account that the SDK's stored POIs and categories are kept under.
 */
public final class Defaults {
    public static final String ACCOUNT_IDENTIFIER = "default";

    private Defaults() {
    }
}
