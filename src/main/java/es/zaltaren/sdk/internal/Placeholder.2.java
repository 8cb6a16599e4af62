package es.zaltaren.sdk.internal;

/**
 * An empty class with no fields or methods.
 */
public class Placeholder {
}
