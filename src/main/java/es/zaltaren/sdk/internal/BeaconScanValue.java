/*
 * Holds one beacon scan reading as immutable public final fields, which the overridden BeaconScan
 * getters return. The constructor rejects a null uuid or beaconType, so equals and hashCode can
 * dereference both without checks. equals and hashCode read the same nine fields, so equal objects
 * hash alike.
 */
package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.internal.debug.sensor.BeaconScan;

public abstract class BeaconScanValue extends BeaconScan {

  public final long timestamp;
  public final String uuid;
  public final int major;
  public final int minor;
  public final int rssi;
  public final int tx;
  public final String beaconType;
  public final double distance;
  public final int batteryLevel;

  public BeaconScanValue(
    long timestamp,
    String uuid,
    int major,
    int minor,
    int rssi,
    int tx,
    String beaconType,
    double distance,
    int batteryLevel) {
    this.timestamp = timestamp;
    // Rejecting null here keeps uuid.equals and uuid.hashCode below from throwing, and the same
    // holds for beaconType.
    if (uuid == null) {
      throw new NullPointerException("Null uuid");
    }
    this.uuid = uuid;
    this.major = major;
    this.minor = minor;
    this.rssi = rssi;
    this.tx = tx;
    if (beaconType == null) {
      throw new NullPointerException("Null beaconType");
    }
    this.beaconType = beaconType;
    this.distance = distance;
    this.batteryLevel = batteryLevel;
  }

  @Override
  public long getTimestamp() {
    return timestamp;
  }

  @Override
  public String getUuid() {
    return uuid;
  }

  @Override
  public int getMajor() {
    return major;
  }

  @Override
  public int getMinor() {
    return minor;
  }

  @Override
  public int getRssi() {
    return rssi;
  }

  @Override
  public int getTx() {
    return tx;
  }

  @Override
  public String getBeaconType() {
    return beaconType;
  }

  @Override
  public double getDistance() {
    return distance;
  }

  @Override
  public int getBatteryLevel() {
    return batteryLevel;
  }

  @Override
  public String toString() {
    // The label is always "BeaconScan{", whatever the concrete subclass.
    return "BeaconScan{"
        + "timestamp=" + timestamp + ", "
        + "uuid=" + uuid + ", "
        + "major=" + major + ", "
        + "minor=" + minor + ", "
        + "rssi=" + rssi + ", "
        + "tx=" + tx + ", "
        + "beaconType=" + beaconType + ", "
        + "distance=" + distance + ", "
        + "batteryLevel=" + batteryLevel
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any BeaconScan qualifies and is read through its getters, so an instance of another subclass
    // holding the same nine values is equal to this one.
    if (o instanceof BeaconScan) {
      BeaconScan that = (BeaconScan) o;
      // distance is compared by its bit pattern, matching hashCode: two NaN values are equal,
      // while 0.0 and -0.0 are not.
      return (this.timestamp == that.getTimestamp())
           && (this.uuid.equals(that.getUuid()))
           && (this.major == that.getMajor())
           && (this.minor == that.getMinor())
           && (this.rssi == that.getRssi())
           && (this.tx == that.getTx())
           && (this.beaconType.equals(that.getBeaconType()))
           && (Double.doubleToLongBits(this.distance)
                == Double.doubleToLongBits(that.getDistance()))
           && (this.batteryLevel == that.getBatteryLevel());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and XORs the
    // field in, so field order changes the result. Longs and the distance bits are folded by
    // XORing the high 32 bits into the low 32. Example: timestamp 1 folds to 1, so after the first
    // field h is 1000003 ^ 1 = 1000002.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (int) ((timestamp >>> 32) ^ timestamp);
    h$ *= 1000003;
    h$ ^= uuid.hashCode();
    h$ *= 1000003;
    h$ ^= major;
    h$ *= 1000003;
    h$ ^= minor;
    h$ *= 1000003;
    h$ ^= rssi;
    h$ *= 1000003;
    h$ ^= tx;
    h$ *= 1000003;
    h$ ^= beaconType.hashCode();
    h$ *= 1000003;
    h$ ^= (int) ((Double.doubleToLongBits(distance) >>> 32) ^ Double.doubleToLongBits(distance));
    h$ *= 1000003;
    h$ ^= batteryLevel;
    return h$;
  }
}
