package es.zaltaren.sdk.internal;

/** The app may not read the precise location. */
public class PermissionDeniedException extends Exception {
}
