package es.zaltaren.sdk.communication;

import es.zaltaren.sdk.configuration.network.NetworkOptions;

/**
 * How one request to the dashboard may use the SDK's cache; unset options keep the defaults.
 */
public class CommunicationConfigImpl {
    private NetworkOptions networkOptions;

    public NetworkOptions getNetworkOptions() {
        return networkOptions;
    }

    public void setNetworkOptions(NetworkOptions networkOptions) {
        this.networkOptions = networkOptions;
    }
}
