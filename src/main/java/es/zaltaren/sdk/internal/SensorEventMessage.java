package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class SensorEventMessage extends GeneratedMessageLite implements MessageLiteOrBuilder {
    public static final int ACCEVENT_FIELD_NUMBER = 9;
    public static final int BAROMETER_FIELD_NUMBER = 15;
    private static final SensorEventMessage DEFAULT_INSTANCE;
    public static final int GT_FIELD_NUMBER = 2;
    public static final int INERTIAL_FIELD_NUMBER = 6;
    private static volatile Parser<SensorEventMessage> PARSER = null;
    public static final int TIMESTAMP_FIELD_NUMBER = 1;
    public static final int WIFI_FIELD_NUMBER = 3;
    public static final int BLE_FIELD_NUMBER = 4;
    public static final int MAG_FIELD_NUMBER = 5;
    public static final int GNSSSATELLITES_FIELD_NUMBER = 7;
    public static final int GNSSLOCATION_FIELD_NUMBER = 8;
    public static final int GYROEVENT_FIELD_NUMBER = 10;
    public static final int COARSELOCATION_FIELD_NUMBER = 11;
    public static final int COMPASS_FIELD_NUMBER = 12;
    public static final int GNSSGLOBALLOCATION_FIELD_NUMBER = 13;
    public static final int COARSEGLOBALLOCATION_FIELD_NUMBER = 14;
    private int eventInfoCase_ = 0;
    private Object eventInfo_;
    private long timestamp_;

    static {
        SensorEventMessage sensorEvent = new SensorEventMessage();
        DEFAULT_INSTANCE = sensorEvent;
        GeneratedMessageLite.registerDefaultInstance(SensorEventMessage.class, sensorEvent);
    }

    public static SensorEventMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public enum EventInfoCase {
        GT(2),
        WIFI(3),
        BLE(4),
        MAG(5),
        INERTIAL(6),
        GNSSSATELLITES(7),
        GNSSLOCATION(8),
        ACCEVENT(9),
        GYROEVENT(10),
        COARSELOCATION(11),
        COMPASS(12),
        GNSSGLOBALLOCATION(13),
        COARSEGLOBALLOCATION(14),
        BAROMETER(15),
        EVENTINFO_NOT_SET(0);

        EventInfoCase(int i) {
        }
    }


    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke arg, Object arg2, Object arg3) {
        switch (arg) {
            case NEW_MUTABLE_INSTANCE:
                return new SensorEventMessage();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u000f\u0001\u0000\u0001\u000f\u000f\u0000\u0000\u0000\u0001\u0003\u0002<\u0000\u0003<\u0000\u0004<\u0000\u0005<\u0000\u0006<\u0000\u0007<\u0000\b<\u0000\t<\u0000\n<\u0000\u000b<\u0000\f<\u0000\r<\u0000\u000e<\u0000\u000f<\u0000", new Object[]{"eventInfo_", "eventInfoCase_", "timestamp_", PointMessage.class, WifiScanEvent.class, BleScanEvent.class, MagneticFieldEvent.class, InertialEvent.class, PositionSnapshot.class, LocationEvent.class, AccelerometerSample.class, GyroscopeEvent.class, LocationEvent.class, AngleMessage.class, GlobalLocation.class, GlobalLocation.class, BarometerEvent.class});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (SensorEventMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public EventInfoCase getEventInfoCase() {
        switch (this.eventInfoCase_) {
            case 0:
                return EventInfoCase.EVENTINFO_NOT_SET;
            case 2:
                return EventInfoCase.GT;
            case 3:
                return EventInfoCase.WIFI;
            case 4:
                return EventInfoCase.BLE;
            case 5:
                return EventInfoCase.MAG;
            case 6:
                return EventInfoCase.INERTIAL;
            case 7:
                return EventInfoCase.GNSSSATELLITES;
            case 8:
                return EventInfoCase.GNSSLOCATION;
            case 9:
                return EventInfoCase.ACCEVENT;
            case 10:
                return EventInfoCase.GYROEVENT;
            case 11:
                return EventInfoCase.COARSELOCATION;
            case 12:
                return EventInfoCase.COMPASS;
            case 13:
                return EventInfoCase.GNSSGLOBALLOCATION;
            case 14:
                return EventInfoCase.COARSEGLOBALLOCATION;
            case 15:
                return EventInfoCase.BAROMETER;
            default:
                return null;
        }
    }

    public PointMessage getGroundTruthEvent() {
        if (this.eventInfoCase_ == 2) {
            return (PointMessage) this.eventInfo_;
        }
        return PointMessage.getDefaultInstanceCopy();
    }

    public static void setTimestamp(SensorEventMessage message, long value) {
        message.timestamp_ = value;
    }

    public static void setGroundTruthEvent(SensorEventMessage message, PointMessage value) {
        value.getClass();
        message.eventInfo_ = value;
        message.eventInfoCase_ = 2;
    }

    public static void setWifiScan(SensorEventMessage message, WifiScanEvent value) {
        value.getClass();
        message.eventInfo_ = value;
        message.eventInfoCase_ = 3;
    }

    public static void setBleScan(SensorEventMessage message, BleScanEvent value) {
        value.getClass();
        message.eventInfo_ = value;
        message.eventInfoCase_ = 4;
    }

    public static void setMagneticField(SensorEventMessage message, MagneticFieldEvent value) {
        value.getClass();
        message.eventInfo_ = value;
        message.eventInfoCase_ = 5;
    }

    public static void setInertial(SensorEventMessage message, InertialEvent value) {
        value.getClass();
        message.eventInfo_ = value;
        message.eventInfoCase_ = 6;
    }

    public static void setAccelerometer(SensorEventMessage message, AccelerometerSample value) {
        value.getClass();
        message.eventInfo_ = value;
        message.eventInfoCase_ = 9;
    }

    public static void setGyroscope(SensorEventMessage message, GyroscopeEvent value) {
        value.getClass();
        message.eventInfo_ = value;
        message.eventInfoCase_ = 10;
    }

    public static void setBarometer(SensorEventMessage message, BarometerEvent value) {
        value.getClass();
        message.eventInfo_ = value;
        message.eventInfoCase_ = 15;
    }

    public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        public Builder() {
            super(SensorEventMessage.getDefaultInstance());
        }

        public Builder setTimestamp(long value) {
            copyOnWrite();
            SensorEventMessage.setTimestamp((SensorEventMessage) instance, value);
            return this;
        }

        public Builder setBarometer(BarometerEvent value) {
            copyOnWrite();
            SensorEventMessage.setBarometer((SensorEventMessage) instance, value);
            return this;
        }

        public Builder setBleScan(BleScanEvent value) {
            copyOnWrite();
            SensorEventMessage.setBleScan((SensorEventMessage) instance, value);
            return this;
        }

        public Builder setGroundTruthEvent(PointMessage.Builder builderForValue) {
            copyOnWrite();
            SensorEventMessage.setGroundTruthEvent((SensorEventMessage) instance, (PointMessage) builderForValue.build());
            return this;
        }

        public Builder setGyroscope(GyroscopeEvent value) {
            copyOnWrite();
            SensorEventMessage.setGyroscope((SensorEventMessage) instance, value);
            return this;
        }

        public Builder setInertial(InertialEvent.Builder builderForValue) {
            copyOnWrite();
            SensorEventMessage.setInertial((SensorEventMessage) instance, (InertialEvent) builderForValue.build());
            return this;
        }

        public Builder setMagneticField(MagneticFieldEvent.Builder builderForValue) {
            copyOnWrite();
            SensorEventMessage.setMagneticField((SensorEventMessage) instance, (MagneticFieldEvent) builderForValue.build());
            return this;
        }

        public Builder setWifiScan(WifiScanEvent.Builder builderForValue) {
            copyOnWrite();
            SensorEventMessage.setWifiScan((SensorEventMessage) instance, (WifiScanEvent) builderForValue.build());
            return this;
        }

        public Builder setAccelerometer(AccelerometerSample.Builder value) {
            copyOnWrite();
            SensorEventMessage.setAccelerometer((SensorEventMessage) instance, (AccelerometerSample) value.build());
            return this;
        }
    }
}
