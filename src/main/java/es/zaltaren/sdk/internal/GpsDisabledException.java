package es.zaltaren.sdk.internal;

/** The device's GPS provider is off. */
public class GpsDisabledException extends Exception {
}
