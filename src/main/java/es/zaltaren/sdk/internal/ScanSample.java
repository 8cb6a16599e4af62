package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ScanSample extends
        GeneratedMessageLite<
                ScanSample, ScanSample.ScanSampleBuilder> implements
        MessageLiteOrBuilder {
  public static final int TIMESTAMP_FIELD_NUMBER = 1;
  private long timestamp_;
  public static final int CARTESIANCOORDINATE_FIELD_NUMBER = 2;
  private Point2D cartesianCoordinate_;

  public static ScanSample getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static final class ScanSampleBuilder extends
      GeneratedMessageLite.
              Builder<ScanSample, ScanSampleBuilder>
          implements MessageLiteOrBuilder {
    public ScanSampleBuilder() {
      super(DEFAULT_INSTANCE);
    }
  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ScanSample();
      }
      case NEW_BUILDER: {
        return new ScanSampleBuilder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] { "timestamp_",
                  "cartesianCoordinate_", "mac_", "rssi_", "level_",};
        String info =
            "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0003\u0002"
                + "\t\u0003\u0003\u0004\u0003\u0005\u0003";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<ScanSample> parser = PARSER;
        if (parser == null) {
          synchronized (ScanSample.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser
                          <ScanSample>(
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

  private static final ScanSample DEFAULT_INSTANCE;
  static {
    ScanSample defaultInstance = new ScanSample();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      ScanSample.class, defaultInstance);
  }

  public static final int MAC_FIELD_NUMBER = 3;
  private long mac_;

  private static volatile Parser<ScanSample> PARSER;
  public static final int RSSI_FIELD_NUMBER = 4;
  private long rssi_;
  public static final int LEVEL_FIELD_NUMBER = 5;
  private long level_;
}
