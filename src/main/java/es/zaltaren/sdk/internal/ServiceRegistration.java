package es.zaltaren.sdk.internal;

import android.app.Service;

/**
 * Holds the serviceClass of a Service together with its started and bound flags.
 */
public final class ServiceRegistration {
    /**
     * Both flags start false and are only changed by code outside this class.
     */
    public boolean started;
    public boolean bound;
    public final Class<? extends Service> serviceClass;

    public ServiceRegistration(Class<? extends Service> serviceClass) {
        this.serviceClass = serviceClass;
    }
}
