package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Generated protobuf message.
 */
public final class GnssSatellite extends GeneratedMessageLite implements MessageLiteOrBuilder {
    public static final int USEDINFIX_FIELD_NUMBER = 3;
    private static final GnssSatellite DEFAULT_INSTANCE;
    public static final int PRN_FIELD_NUMBER = 1;
    private static volatile Parser<GnssSatellite> PARSER = null;
    public static final int SNR_FIELD_NUMBER = 2;
    /**
     * uint32 prn = 1;
     */
    private int prn_;
    /**
     * bool usedInFix = 3;
     */
    private boolean usedInFix_;
    /**
     * float snr = 2;
     */
    private float snr_;

    static {
        GnssSatellite gnssSatellite = new GnssSatellite();
        DEFAULT_INSTANCE = gnssSatellite;
        GeneratedMessageLite.registerDefaultInstance(GnssSatellite.class, gnssSatellite);
    }

    public static GnssSatellite getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new GnssSatellite();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u000b\u0002\u0001\u0003\u0007", new Object[]{"prn_", "snr_", "usedInFix_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (GnssSatellite.class) {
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

    public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        public Builder() {
            super(GnssSatellite.getDefaultInstance());
        }
    }
}
