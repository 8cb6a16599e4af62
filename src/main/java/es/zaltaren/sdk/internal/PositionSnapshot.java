package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class PositionSnapshot extends GeneratedMessageLite<PositionSnapshot, PositionSnapshot.PositionSnapshotBuilder> implements MessageLiteOrBuilder {
    public static final int INDOOROUTDOORCLASSIFICATION_FIELD_NUMBER = 3;
    private static volatile Parser<PositionSnapshot> PARSER;
    public static final int SATELLITE_FIELD_NUMBER = 1;
    public static final int TIMESTAMP_FIELD_NUMBER = 2;
    private static final PositionSnapshot DEFAULT_INSTANCE;
    private IndoorOutdoorClassification indoorOutdoorClassification_;
    private Internal.ProtobufList<GnssSatellite> satellite_ = emptyProtobufList();
    private long timestamp_;

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PositionSnapshot();
            case NEW_BUILDER:
                return new PositionSnapshotBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"satellite_", GnssSatellite.class, "timestamp_", "indoorOutdoorClassification_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u001b\u0002\u0003\u0003\t", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<PositionSnapshot> parser = PARSER;
                if (parser == null) {
                    synchronized (PositionSnapshot.class) {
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
        PositionSnapshot defaultInstance = new PositionSnapshot();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(PositionSnapshot.class, defaultInstance);
    }

    public static PositionSnapshot defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PositionSnapshot getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PositionSnapshotBuilder newBuilder(PositionSnapshot prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class PositionSnapshotBuilder extends GeneratedMessageLite.Builder<PositionSnapshot, PositionSnapshotBuilder> implements MessageLiteOrBuilder {
        public PositionSnapshotBuilder() {
            super(PositionSnapshot.defaultInstance());
        }
    }
}
