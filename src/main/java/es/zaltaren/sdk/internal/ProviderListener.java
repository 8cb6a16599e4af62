/*
 * Callback that receives the current location provider state as a ProviderType.
 */
package es.zaltaren.sdk.internal;

public interface ProviderListener {
    void reportLocationProvider(ProviderType providerType);
}
