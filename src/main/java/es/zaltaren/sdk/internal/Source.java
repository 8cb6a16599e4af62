package es.zaltaren.sdk.internal;

/** A source of SDK data. */
public interface Source {
}
