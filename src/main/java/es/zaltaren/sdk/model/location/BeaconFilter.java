package es.zaltaren.sdk.model.location;

/**
 * A beacon UUID that positioning ranges; with filters set, other beacons are left out.
 */
public class BeaconFilter {
    private final String uuid;

    private BeaconFilter(Builder builder) {
        this.uuid = builder.uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public static class Builder {
        private String uuid;

        public Builder uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public BeaconFilter build() {
            return new BeaconFilter(this);
        }
    }
}
