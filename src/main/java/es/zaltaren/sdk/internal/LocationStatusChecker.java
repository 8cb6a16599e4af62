/*
 * Reads the device's location provider type and passes it to the owner's manager listener, first
 * posting a LOCATION_DISABLED status when the provider is off.
 */
package es.zaltaren.sdk.internal;

import android.content.Context;

import es.zaltaren.sdk.location.LocationStatus;

/**
 * Checks the state of the location provider, notifying when location is disabled.
 */
public class LocationStatusChecker implements Runnable {

    public final LocationStatusOwner owner;
    public final Context context;

    public LocationStatusChecker(LocationStatusOwner owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run(){
        // The listener must be a ProviderListener, and the type is reported in every case, off
        // included.
        final ProviderType providerType = SdkUtils.getProviderType(context);
        if (providerType == ProviderType.OFF) {
            StatusNotifier.notifyStatus(LocationStatus.LOCATION_DISABLED);
        }
        ((ProviderListener) owner.manager.listener).reportLocationProvider(providerType);
    }
}
