package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ProbabilityMessage extends
        GeneratedMessageLite<
                ProbabilityMessage, ProbabilityMessage.Builder> implements
        MessageLiteOrBuilder {
    public ProbabilityMessage() {
    }

    private static volatile Parser<ProbabilityMessage> PARSER;
    public static final int PROBABILITY_FIELD_NUMBER = 1;
    private float probability_;

    public static ProbabilityMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    ProbabilityMessage, Builder> implements
            MessageLiteOrBuilder {
        public Builder() {
            super(getDefaultInstance());
        }

    }

    @Override
    public final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ProbabilityMessage();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "probability_",
                };
                String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0001";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<ProbabilityMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (ProbabilityMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ProbabilityMessage>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final ProbabilityMessage DEFAULT_INSTANCE;
    static {
        ProbabilityMessage defaultInstance = new ProbabilityMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                ProbabilityMessage.class, defaultInstance);
    }
}
