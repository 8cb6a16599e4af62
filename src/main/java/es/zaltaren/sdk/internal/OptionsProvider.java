package es.zaltaren.sdk.internal;

/** Gives the network settings that a request runs with. */
public interface OptionsProvider {
    BuildingRequest get();
}
