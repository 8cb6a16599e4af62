package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class PointMessage extends
        GeneratedMessageLite<PointMessage, PointMessage.Builder> implements
        MessageLiteOrBuilder {
    public static final int X_FIELD_NUMBER = 1;
    private float x_;

    public float getX() {
        return x_;
    }

    private void setX(float value) {

        x_ = value;
    }

    public static final int Y_FIELD_NUMBER = 2;
    private float y_;

    public float getY() {
        return y_;
    }

    private void setY(float value) {

        y_ = value;
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    PointMessage, PointMessage.Builder> implements
            MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setX(float value) {
            copyOnWrite();
            instance.setX(value);
            return this;
        }

        public Builder setY(float value) {
            copyOnWrite();
            instance.setY(value);
            return this;
        }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new PointMessage();
            }
            case NEW_BUILDER: {
                return new PointMessage.Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "x_",
                        "y_",
                };
                String info =
                        "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0001\u0002" +
                                "\u0001";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<PointMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (PointMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<PointMessage>(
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


    private static final PointMessage DEFAULT_INSTANCE;
    static {
        PointMessage defaultInstance = new PointMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                PointMessage.class, defaultInstance);
    }

    public static PointMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PointMessage getDefaultInstanceCopy() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    private static volatile com.google.protobuf.Parser<PointMessage> PARSER;

}
