package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class SensorEvent2 extends GeneratedMessageLite implements MessageLiteOrBuilder {
    public static final int ACCEVENT_FIELD_NUMBER = 9;
    public static final int BAROMETER_FIELD_NUMBER = 15;
    private static final SensorEvent2 DEFAULT_INSTANCE;
    public static final int GT_FIELD_NUMBER = 2;
    public static final int INERTIAL_FIELD_NUMBER = 6;
    private static volatile Parser<SensorEvent2> PARSER = null;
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
        SensorEvent2 sensorEvent = new SensorEvent2();
        DEFAULT_INSTANCE = sensorEvent;
        GeneratedMessageLite.registerDefaultInstance(SensorEvent2.class, sensorEvent);
    }

    public static SensorEvent2 getDefaultInstance() {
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
                return new SensorEvent2();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u000f\u0001\u0000\u0001\u000f\u000f\u0000\u0000\u0000\u0001\u0003\u0002<\u0000\u0003<\u0000\u0004<\u0000\u0005<\u0000\u0006<\u0000\u0007<\u0000\b<\u0000\t<\u0000\n<\u0000\u000b<\u0000\f<\u0000\r<\u0000\u000e<\u0000\u000f<\u0000", new Object[]{"eventInfo_", "eventInfoCase_", "timestamp_", Point2.class, WifiScanEvent.class, BleScanEvent.class, MagneticFieldEvent.class, InertialEvent.class, PositionSnapshot.class, LocationEvent.class, AccelerometerSample.class, GyroscopeEvent.class, LocationEvent.class, AngleMessage.class, GlobalLocation.class, GlobalLocation.class, BarometerEvent.class});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (SensorEvent2.class) {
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

    public Point2 getGroundTruthEvent() {
        if (this.eventInfoCase_ == 2) {
            return (Point2) this.eventInfo_;
        }
        return Point2.getDefaultInstanceCopy();
    }

    public static void setTimestamp(SensorEvent2 message, long value) {
        message.timestamp_ = value;
    }

    public static void setGroundTruthEvent(SensorEvent2 message, Point2 value) {
        value.getClass();
        message.eventInfo_ = value;
        message.eventInfoCase_ = 2;
    }

    public static void setWifiScan(SensorEvent2 message, WifiScanEvent value) {
        value.getClass();
        message.eventInfo_ = value;
        message.eventInfoCase_ = 3;
    }

    public static void setBleScan(SensorEvent2 message, BleScanEvent value) {
        value.getClass();
        message.eventInfo_ = value;
        message.eventInfoCase_ = 4;
    }

    public static void setMagneticField(SensorEvent2 message, MagneticFieldEvent value) {
        value.getClass();
        message.eventInfo_ = value;
        message.eventInfoCase_ = 5;
    }

    public static void setInertial(SensorEvent2 message, InertialEvent value) {
        value.getClass();
        message.eventInfo_ = value;
        message.eventInfoCase_ = 6;
    }

    public static void setAccelerometer(SensorEvent2 message, AccelerometerSample value) {
        value.getClass();
        message.eventInfo_ = value;
        message.eventInfoCase_ = 9;
    }

    public static void setGyroscope(SensorEvent2 message, GyroscopeEvent value) {
        value.getClass();
        message.eventInfo_ = value;
        message.eventInfoCase_ = 10;
    }

    public static void setBarometer(SensorEvent2 message, BarometerEvent value) {
        value.getClass();
        message.eventInfo_ = value;
        message.eventInfoCase_ = 15;
    }

    public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        public Builder() {
            super(SensorEvent2.getDefaultInstance());
        }

        public Builder setTimestamp(long value) {
            copyOnWrite();
            SensorEvent2.setTimestamp((SensorEvent2) instance, value);
            return this;
        }

        public Builder setBarometer(BarometerEvent value) {
            copyOnWrite();
            SensorEvent2.setBarometer((SensorEvent2) instance, value);
            return this;
        }

        public Builder setBleScan(BleScanEvent value) {
            copyOnWrite();
            SensorEvent2.setBleScan((SensorEvent2) instance, value);
            return this;
        }

        public Builder setGroundTruthEvent(Point2.Builder builderForValue) {
            copyOnWrite();
            SensorEvent2.setGroundTruthEvent((SensorEvent2) instance, (Point2) builderForValue.build());
            return this;
        }

        public Builder setGyroscope(GyroscopeEvent value) {
            copyOnWrite();
            SensorEvent2.setGyroscope((SensorEvent2) instance, value);
            return this;
        }

        public Builder setInertial(InertialEvent.Builder builderForValue) {
            copyOnWrite();
            SensorEvent2.setInertial((SensorEvent2) instance, (InertialEvent) builderForValue.build());
            return this;
        }

        public Builder setMagneticField(MagneticFieldEvent.Builder builderForValue) {
            copyOnWrite();
            SensorEvent2.setMagneticField((SensorEvent2) instance, (MagneticFieldEvent) builderForValue.build());
            return this;
        }

        public Builder setWifiScan(WifiScanEvent.Builder builderForValue) {
            copyOnWrite();
            SensorEvent2.setWifiScan((SensorEvent2) instance, (WifiScanEvent) builderForValue.build());
            return this;
        }

        public Builder setAccelerometer(AccelerometerSample.Builder value) {
            copyOnWrite();
            SensorEvent2.setAccelerometer((SensorEvent2) instance, (AccelerometerSample) value.build());
            return this;
        }
    }
}
