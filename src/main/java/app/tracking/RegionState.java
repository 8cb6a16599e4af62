package app.tracking;

import android.os.Bundle;

import app.regions.Region;

/**
 * This object indicates whether the user is inside or outside a region at the current moment.
 */
public class RegionState {

    private final boolean inside;
    private final Region region;

    public RegionState(boolean inside, Region region) {
        this.inside = inside;
        this.region = region;
    }

    /**
     * Creates a RegionState from a Bundle.
     * @param bundle the bundle with the information about the region state.
     * @return the RegionState.
     */
    public static RegionState fromBundle(Bundle bundle) {
        // Set before reading the serializable, so the Region class can be resolved when
        // unparcelling.
        bundle.setClassLoader(Region.class.getClassLoader());

        Region region;
        // A missing or null "region" key gives a null region.
        if (bundle.get("region") != null) {
            region = (Region) bundle.getSerializable("region");
        } else {
            region = null;
        }

        // getBoolean returns false when the key is missing.
        Boolean inside = bundle.getBoolean("inside");

        return new RegionState(inside, region);
    }

    public Region getRegion() {
        return region;
    }

    public boolean isInside() {
        return inside;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // A null region is stored as null, and fromBundle reads it back as null.
        bundle.putSerializable("region", region);
        bundle.putBoolean("inside", inside);
        return bundle;
    }
}
