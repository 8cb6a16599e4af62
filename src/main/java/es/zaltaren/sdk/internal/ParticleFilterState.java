package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ParticleFilterState extends
  GeneratedMessageLite<ParticleFilterState, ParticleFilterState.Builder> implements
  MessageLiteOrBuilder {
  public static final class Builder extends
    GeneratedMessageLite.Builder<ParticleFilterState, Builder> implements
    MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

  }
  
  public static final int TIMESSINCEINIT_FIELD_NUMBER = 1;
  private long timesSinceInit_;
  public static final int FILTERSUCCESSFLOOR_FIELD_NUMBER = 2;
  private boolean filterSuccessFloor_;
  public static final int CONFIDENCEXY_FIELD_NUMBER = 3;
  private float confidenceXY_;
  public static final int CONFIDENCEYAW_FIELD_NUMBER = 4;
  private float confidenceYaw_;
  public static final int PARTICLES_FIELD_NUMBER = 5;
  private Internal.ProtobufList<Particle> particles_ = emptyProtobufList();
  public static final int PROBCLFBLE_FIELD_NUMBER = 6;
  private Internal.ProtobufList<Probability> probClfBle_ = emptyProtobufList();
  public static final int PROBCLFWIFI_FIELD_NUMBER = 7;
  private Internal.ProtobufList<Probability> probClfWifi_ = emptyProtobufList();
  public static final int PROBABILITYWIFI_FIELD_NUMBER = 8;
  private Internal.ProtobufList<Probability> probabilityWifi_ = emptyProtobufList();
  public static final int PROBABILITYBLE_FIELD_NUMBER = 9;
  private Internal.ProtobufList<Probability> probabilityBle_ = emptyProtobufList();
  public static final int TIMETOPROC_FIELD_NUMBER = 10;
  private float timeToProc_;
  public static final int SENSORSTATE_FIELD_NUMBER = 11;
  private SensorState sensorState_;
  public static final int ANALYTICSTRAINERDATA_FIELD_NUMBER = 12;
  private AnalyticsTrainerData analyticsTrainerData_;
  public static final int FILTER_PARTICLES_FIELD_NUMBER = 13;
  public static final int WIFILIKELIHOOD_FIELD_NUMBER = 14;
  public static final int BLELIKELIHOOD_FIELD_NUMBER = 15;
  private static final ParticleFilterState DEFAULT_INSTANCE;
  private static volatile Parser<ParticleFilterState> PARSER;

  static {
    DEFAULT_INSTANCE = new ParticleFilterState();
    GeneratedMessageLite.registerDefaultInstance(ParticleFilterState.class, DEFAULT_INSTANCE);
  }

  private Internal.ProtobufList<String> filterParticles_ = emptyProtobufList();
  private Internal.ProtobufList<String> wifiLikelihood_ = emptyProtobufList();
  private Internal.ProtobufList<String> bleLikelihood_ = emptyProtobufList();

  public static ParticleFilterState getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder(ParticleFilterState prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static ParticleFilterState getDefaultInstanceCopy() {
    return DEFAULT_INSTANCE;
  }
  @Override
  public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ParticleFilterState();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
        Object[] objects = new Object[] {
          "timesSinceInit_",
          "filterSuccessFloor_",
          "confidenceXY_",
          "confidenceYaw_",
          "particles_",
          Particle.class,
          "probClfBle_",
          Probability.class,
          "probClfWifi_",
          Probability.class,
          "probabilityWifi_",
          Probability.class,
          "probabilityBle_",
          Probability.class,
          "timeToProc_",
          "sensorState_",
          "analyticsTrainerData_",
          "filterParticles_",
          "wifiLikelihood_",
          "bleLikelihood_"
        };
        String info =
          "\u0000\u000f\u0000\u0000\u0001\u000f\u000f\u0000\b\u0000\u0001\u0003\u0002\u0007" +
            "\u0003\u0001\u0004\u0001\u0005\u001b\u0006\u001b\u0007\u001b\b\u001b\t\u001b\n\u0001\u000b\t" +
            "\f\t\r\u021a\u000e\u021a\u000f\u021a";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<ParticleFilterState> parser = PARSER;
        if (parser == null) {
          synchronized (ParticleFilterState.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                new DefaultInstanceBasedParser<ParticleFilterState>(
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
}
