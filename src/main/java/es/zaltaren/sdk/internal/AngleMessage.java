package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class AngleMessage extends GeneratedMessageLite<AngleMessage, AngleMessage.MessageBuilder> implements MessageLiteOrBuilder {
    private static final AngleMessage DEFAULT_INSTANCE;
    public static final int ANGLE_FIELD_NUMBER = 1;
    private float angle_;
    private static volatile Parser<AngleMessage> PARSER;

    static {
        GeneratedMessageLite.registerDefaultInstance(AngleMessage.class, DEFAULT_INSTANCE = new AngleMessage());
    }

    public static AngleMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE: {
                return new AngleMessage();
            }
            case NEW_BUILDER: {
                return new MessageBuilder();
            }
            case BUILD_MESSAGE_INFO: {
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0001", new Object[]{"angle_"});
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<AngleMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (AngleMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER = parser = new GeneratedMessageLite.DefaultInstanceBasedParser<AngleMessage>(DEFAULT_INSTANCE);
                        }
                        return parser;
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte)1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    public static final class MessageBuilder
    extends GeneratedMessageLite.Builder<AngleMessage, MessageBuilder>
    implements MessageLiteOrBuilder {
        public MessageBuilder() {
            super(AngleMessage.getDefaultInstance());
        }
    }
}
