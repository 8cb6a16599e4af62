package es.zaltaren.sdk.internal;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class FloorPlan extends GeneratedMessageLite<FloorPlan, FloorPlan.FloorPlanBuilder> implements MessageLiteOrBuilder {
    public static final int BLELAYOUTS_FIELD_NUMBER = 10;
    public static final int BUILDINGID_FIELD_NUMBER = 1;
    public static final int ENDTIMESTAMP_FIELD_NUMBER = 6;
    public static final int ENVIRONMENT_FIELD_NUMBER = 9;
    public static final int EVENTS_FIELD_NUMBER = 8;
    public static final int FLOOR_FIELD_NUMBER = 2;
    public static final int HEIGHT_FIELD_NUMBER = 4;
    public static final int INITIALTIMESTAMP_FIELD_NUMBER = 5;
    public static final int METADATA_FIELD_NUMBER = 7;
    private static volatile Parser<FloorPlan> PARSER;
    public static final int WIDTH_FIELD_NUMBER = 3;
    public static final int WIFISSIDS_FIELD_NUMBER = 11;
    private static final FloorPlan DEFAULT_INSTANCE = new FloorPlan();
    private long buildingId_;
    private int environment_;
    private float height_;
    private long initialTimestamp_;
    private Metadata metadata_;
    private float width_;
    private String floor_ = "";
    private Internal.ProtobufList<SensorEventMessage> events_ = emptyProtobufList();
    private Internal.ProtobufList<BleLayout> bleLayouts_ = emptyProtobufList();
    private Internal.ProtobufList<WifiSsid> wifiSsids_ = emptyProtobufList();
    private long endTimestamp_;

    static {
        GeneratedMessageLite.registerDefaultInstance(FloorPlan.class, DEFAULT_INSTANCE);
    }

    public static FloorPlan getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static FloorPlanBuilder newBuilder() {
        return (FloorPlanBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public final void ensureEventsIsMutable() {
        if (!this.events_.isModifiable()) {
            this.events_ = GeneratedMessageLite.mutableCopy(this.events_);
        }
    }

    public int getEventsCount() {
        return this.events_.size();
    }

    public List<SensorEventMessage> getEventsList() {
        return this.events_;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new FloorPlan();
            case NEW_BUILDER:
                return new FloorPlanBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"buildingId_", "floor_", "width_", "height_", "initialTimestamp_", "endTimestamp_", "metadata_", "events_", SensorEventMessage.class, "environment_", "bleLayouts_", BleLayout.class, "wifiSsids_", WifiSsid.class};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u000b\u0000\u0000\u0001\u000b\u000b\u0000\u0003\u0000\u0001\u0003\u0002\u0208\u0003\u0001\u0004\u0001\u0005\u0003\u0006\u0003\u0007\t\b\u001b\t\f\n\u001b\u000b\u001b", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<FloorPlan> parser = PARSER;
                if (parser == null) {
                    synchronized (FloorPlan.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static FloorPlan parseDelimitedFrom(InputStream input) throws IOException {
        return (FloorPlan) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static void setBuildingId(FloorPlan instance, long value) {
        instance.buildingId_ = value;
    }

    public static void setFloor(FloorPlan instance, String value) {
        instance.getClass();
        value.getClass();
        instance.floor_ = value;
    }

    public static void setWidth(FloorPlan instance, float value) {
        instance.width_ = value;
    }

    public static void setHeight(FloorPlan instance, float value) {
        instance.height_ = value;
    }

    public static void setInitialTimestamp(FloorPlan instance, long value) {
        instance.initialTimestamp_ = value;
    }

    public static void setEndTimestamp(FloorPlan instance, long value) {
        instance.endTimestamp_ = value;
    }

    public static void setMetadata(FloorPlan instance, Metadata value) {
        instance.getClass();
        value.getClass();
        instance.metadata_ = value;
    }

    public static void addEvents(FloorPlan instance, SensorEventMessage value) {
        instance.getClass();
        value.getClass();
        instance.ensureEventsIsMutable();
        instance.events_.add(value);
    }

    public static void addAllEvents(FloorPlan instance, Iterable<? extends SensorEventMessage> values) {
        instance.ensureEventsIsMutable();
        AbstractMessageLite.addAll(values, instance.events_);
    }

    public static void clearEvents(FloorPlan instance) {
        instance.getClass();
        instance.events_ = GeneratedMessageLite.emptyProtobufList();
    }

    public static void removeEvents(FloorPlan instance, int index) {
        instance.ensureEventsIsMutable();
        instance.events_.remove(index);
    }

    public static void addAllBleLayouts(FloorPlan instance, Iterable<? extends BleLayout> values) {
        if (!instance.bleLayouts_.isModifiable()) {
            instance.bleLayouts_ = GeneratedMessageLite.mutableCopy(instance.bleLayouts_);
        }
        AbstractMessageLite.addAll(values, instance.bleLayouts_);
    }

    public static void addAllWifiSsids(FloorPlan instance, Iterable<? extends WifiSsid> values) {
        if (!instance.wifiSsids_.isModifiable()) {
            instance.wifiSsids_ = GeneratedMessageLite.mutableCopy(instance.wifiSsids_);
        }
        AbstractMessageLite.addAll(values, instance.wifiSsids_);
    }

    public SensorEventMessage getEvents(int index) {
        return this.events_.get(index);
    }

    public static final class FloorPlanBuilder extends GeneratedMessageLite.Builder<FloorPlan, FloorPlanBuilder> implements MessageLiteOrBuilder {
        public FloorPlanBuilder() {
            super(FloorPlan.getDefaultInstance());
        }

        public FloorPlanBuilder clearEvents() {
            copyOnWrite();
            FloorPlan.clearEvents((FloorPlan) this.instance);
            return this;
        }

        public int getEventsCount() {
            return ((FloorPlan) this.instance).getEventsCount();
        }

        public FloorPlanBuilder setInitialTimestamp(long value) {
            copyOnWrite();
            FloorPlan.setInitialTimestamp((FloorPlan) this.instance, value);
            return this;
        }

        public FloorPlanBuilder setHeight(float value) {
            copyOnWrite();
            FloorPlan.setHeight((FloorPlan) this.instance, value);
            return this;
        }

        public FloorPlanBuilder setWidth(float value) {
            copyOnWrite();
            FloorPlan.setWidth((FloorPlan) this.instance, value);
            return this;
        }

        public FloorPlanBuilder addAllWifiSsids(Iterable<? extends WifiSsid> values) {
            copyOnWrite();
            FloorPlan.addAllWifiSsids((FloorPlan) this.instance, values);
            return this;
        }

        public FloorPlanBuilder setBuildingId(long value) {
            copyOnWrite();
            FloorPlan.setBuildingId((FloorPlan) this.instance, value);
            return this;
        }

        public FloorPlanBuilder removeEvents(int index) {
            copyOnWrite();
            FloorPlan.removeEvents((FloorPlan) this.instance, index);
            return this;
        }

        public List<SensorEventMessage> getEventsList() {
            return Collections.unmodifiableList(((FloorPlan) this.instance).getEventsList());
        }

        public FloorPlanBuilder setMetadata(Metadata value) {
            copyOnWrite();
            FloorPlan.setMetadata((FloorPlan) this.instance, value);
            return this;
        }

        public FloorPlanBuilder setEndTimestamp(long value) {
            copyOnWrite();
            FloorPlan.setEndTimestamp((FloorPlan) this.instance, value);
            return this;
        }

        public FloorPlanBuilder addEvents(SensorEventMessage value) {
            copyOnWrite();
            FloorPlan.addEvents((FloorPlan) this.instance, value);
            return this;
        }

        public FloorPlanBuilder addAllEvents(Iterable<? extends SensorEventMessage> values) {
            copyOnWrite();
            FloorPlan.addAllEvents((FloorPlan) this.instance, values);
            return this;
        }

        public FloorPlanBuilder addAllBleLayouts(Iterable<? extends BleLayout> values) {
            copyOnWrite();
            FloorPlan.addAllBleLayouts((FloorPlan) this.instance, values);
            return this;
        }

        public FloorPlanBuilder setFloor(String value) {
            copyOnWrite();
            FloorPlan.setFloor((FloorPlan) this.instance, value);
            return this;
        }

        public SensorEventMessage getEvents(int index) {
            return ((FloorPlan) this.instance).getEvents(index);
        }
    }
}
