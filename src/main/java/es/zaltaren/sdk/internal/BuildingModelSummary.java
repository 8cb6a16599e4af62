/*
 * Reads the building model summary straight from protobuf wire format with CodedInputStream. It
 * keeps the building id and the identifiers of the building's Wi-Fi and BLE access points in two
 * read-only lists. parseFrom walks the top-level fields, steps into each AccessPoint message under
 * a pushed length limit, and skips any field it doesn't know.
 */
package es.zaltaren.sdk.internal;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The protobuf summary of a building model (buildingModelSummary.proto.sum): the building's id
 * (field 1) and the Wi-Fi (field 2) and BLE (field 3) access points of its model, each an
 * AccessPoint message whose identifier is field 1.
 */
public final class BuildingModelSummary {
    private final long buildingId;
    private final List<AccessPoint> wifiAps;
    private final List<AccessPoint> bleAps;

    private BuildingModelSummary(long buildingId, List<AccessPoint> wifiAps, List<AccessPoint> bleAps) {
        this.buildingId = buildingId;
        this.wifiAps = Collections.unmodifiableList(wifiAps);
        this.bleAps = Collections.unmodifiableList(bleAps);
    }

    public static BuildingModelSummary parseFrom(InputStream stream) throws IOException {
        CodedInputStream input = CodedInputStream.newInstance(stream);
        Builder builder = new Builder();
        // readTag returns 0 at the end of the stream, which ends the loop.
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            switch (tag) {
                // A tag is the field number shifted left by three, plus the wire type: 8 is field
                // 1 as a varint, and 18 and 26 are fields 2 and 3 as length-delimited messages.
                case 8:
                    builder.buildingId = input.readInt64();
                    break;
                case 18:
                case 26:
                    // The limit makes readTag return 0 at the end of this AccessPoint, so the
                    // inner loop stops there; popLimit then restores the outer limit that
                    // pushLimit returned.
                    int limit = input.pushLimit(input.readRawVarint32());
                    // An AccessPoint without field 1 is recorded with identifier 0.
                    long identifier = 0L;
                    for (int apTag = input.readTag(); apTag != 0; apTag = input.readTag()) {
                        if (apTag == 8) {
                            identifier = input.readInt64();
                        } else {
                            input.skipField(apTag);
                        }
                    }
                    input.popLimit(limit);
                    (tag == 18 ? builder.wifiAps : builder.bleAps).add(new AccessPoint(identifier));
                    break;
                default:
                    // Unknown fields are skipped, so fields added to the message later don't break
                    // parsing.
                    input.skipField(tag);
            }
        }
        return builder.build();
    }

    public long getBuildingId() {
        return buildingId;
    }

    public List<AccessPoint> getWifiApsList() {
        return wifiAps;
    }

    public List<AccessPoint> getBleApsList() {
        return bleAps;
    }

    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.buildingId = buildingId;
        builder.wifiAps.addAll(wifiAps);
        builder.bleAps.addAll(bleAps);
        return builder;
    }

    public static final class Builder {
        private long buildingId;
        private final List<AccessPoint> wifiAps = new ArrayList<>();
        private final List<AccessPoint> bleAps = new ArrayList<>();

        public Builder setBuildingId(long buildingId) {
            this.buildingId = buildingId;
            return this;
        }

        public BuildingModelSummary build() {
            return new BuildingModelSummary(buildingId, wifiAps, bleAps);
        }
    }

    public static final class AccessPoint {
        private final long identifier;

        AccessPoint(long identifier) {
            this.identifier = identifier;
        }

        public long getIdentifier() {
            return identifier;
        }
    }
}
