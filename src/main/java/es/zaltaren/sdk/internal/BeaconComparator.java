package es.zaltaren.sdk.internal;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;

import java.util.Comparator;

/**
 * Orders the beacons of one ranging result from the strongest signal to the weakest.
 */
public final class BeaconComparator implements Comparator<Beacon> {

    public BeaconComparator(RangeNotifier rangeNotifier) {
    }

    @Override
    public int compare(Beacon first, Beacon second) {
        return Integer.compare(second.getRssi(), first.getRssi());
    }
}
