package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class AccelerometerSample extends GeneratedMessageLite<AccelerometerSample, AccelerometerSample.AccelerometerSampleBuilder> implements MessageLiteOrBuilder {
    public static final int ACCX_FIELD_NUMBER = 1;
    public static final int ACCY_FIELD_NUMBER = 2;
    public static final int ACCZ_FIELD_NUMBER = 3;
    private static volatile Parser<AccelerometerSample> PARSER;
    private static final AccelerometerSample DEFAULT_INSTANCE;
    private float accx_;
    private float accy_;
    private float accz_;

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new AccelerometerSample();
            case NEW_BUILDER:
                return new AccelerometerSampleBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"accx_", "accy_", "accz_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0001\u0002\u0001\u0003\u0001", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<AccelerometerSample> parser = PARSER;
                if (parser == null) {
                    synchronized (AccelerometerSample.class) {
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

    static {
        AccelerometerSample defaultInstance = new AccelerometerSample();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(AccelerometerSample.class, defaultInstance);
    }

    public static void setAccx(AccelerometerSample sample, float value) {
        sample.accx_ = value;
    }

    public static void setAccy(AccelerometerSample sample, float value) {
        sample.accy_ = value;
    }

    public static void setAccz(AccelerometerSample sample, float value) {
        sample.accz_ = value;
    }

    public static AccelerometerSample getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AccelerometerSampleBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static final class AccelerometerSampleBuilder extends GeneratedMessageLite.Builder<AccelerometerSample, AccelerometerSampleBuilder> implements MessageLiteOrBuilder {
        public AccelerometerSampleBuilder() {
            super(AccelerometerSample.getDefaultInstance());
        }

        public AccelerometerSampleBuilder setAccx(float value) {
            copyOnWrite();
            AccelerometerSample.setAccx((AccelerometerSample) this.instance, value);
            return this;
        }

        public AccelerometerSampleBuilder setAccy(float value) {
            copyOnWrite();
            AccelerometerSample.setAccy((AccelerometerSample) this.instance, value);
            return this;
        }

        public AccelerometerSampleBuilder setAccz(float value) {
            copyOnWrite();
            AccelerometerSample.setAccz((AccelerometerSample) this.instance, value);
            return this;
        }
    }
}
