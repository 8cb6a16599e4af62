package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class Point2D extends
  GeneratedMessageLite<Point2D, Point2D.Builder> implements
  MessageLiteOrBuilder {
  public static final int X_FIELD_NUMBER = 1;
  private float x_;
  public static final int Y_FIELD_NUMBER = 2;
  private float y_;
  private static final Point2D DEFAULT_INSTANCE;
  private static volatile Parser<Point2D> PARSER;
  
  static {
    DEFAULT_INSTANCE = new Point2D();
    GeneratedMessageLite.registerDefaultInstance(Point2D.class, DEFAULT_INSTANCE);
  }

  public static Point2D getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }


  public static final class Builder extends
    GeneratedMessageLite.Builder<Point2D, Builder> implements
    MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
    /**
     * float x = 1;
     */
    public Builder setX(float value) {
      copyOnWrite();
      Point2D.setX((Point2D) instance, value);
      return this;
    }
    /**
     * float y = 2;
     */
    public Builder setY(float value) {
      copyOnWrite();
      Point2D.setY((Point2D) instance, value);
      return this;
    }

  }
  @Override
  public final Object dynamicMethod(
    GeneratedMessageLite.MethodToInvoke method,
    Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Point2D();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
        Object[] objects = new Object[] {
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
        Parser<Point2D> parser = PARSER;
        if (parser == null) {
          synchronized (Point2D.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                new DefaultInstanceBasedParser<Point2D>(
                  DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return Byte.valueOf((byte) 1);
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
    }
    throw new UnsupportedOperationException();
  }
  public static void setX(Point2D message, float value) {
    message.x_ = value;
  }
  public static void setY(Point2D message, float value) {
    message.y_ = value;
  }
}
