package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class DeviceInfoMessage extends
        com.google.protobuf.GeneratedMessageLite<DeviceInfoMessage, DeviceInfoMessage.Builder>
        implements MessageLiteOrBuilder {
    public DeviceInfoMessage() {
    }

    public static final int DEVICEVENDOR_FIELD_NUMBER = 1;
    private String deviceVendor_ = "";

    public static final int SDKVERSION_FIELD_NUMBER = 2;
    private String sdkVersion_ = "";

    public static final int OSVERSION_FIELD_NUMBER = 3;
    private String osVersion_ = "";

    public static final int APPIDENTIFIER_FIELD_NUMBER = 4;
    private String appIdentifier_ = "";

    public static final int RTLSVERSION_FIELD_NUMBER = 5;
    private String rtlsVersion_ = "";

    public static final int PEDOMETERVERSION_FIELD_NUMBER = 6;
    private String pedometerVersion_ = "";

    public static final int PROTOVERSION_FIELD_NUMBER = 7;
    private String protoVersion_ = "";


    public String getDeviceVendor() {
        return deviceVendor_;
    }

    public String getSdkVersion() {
        return sdkVersion_;
    }

    public String getOsVersion() {
        return osVersion_;
    }

    public String getAppIdentifier() {
        return appIdentifier_;
    }

    public static DeviceInfoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(DeviceInfoMessage o) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(o);
    }

    public static DeviceInfoMessage getDefaultInstanceValue() {
        return DEFAULT_INSTANCE;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0,
            Object arg1
    ) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new DeviceInfoMessage();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO: {
                String info =
                        "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001"
                                + "\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005"
                                + "\u0208\u0006\u0208\u0007\u0208";
                java.lang.Object[] objects = new java.lang.Object[] {
                        "deviceVendor_",
                        "sdkVersion_",
                        "osVersion_",
                        "appIdentifier_",
                        "rtlsVersion_",
                        "pedometerVersion_",
                        "protoVersion_"
                };
                return newMessageInfo(
                        DEFAULT_INSTANCE,
                        info,
                        objects
                );
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER: {
                Parser<DeviceInfoMessage> p = PARSER;
                if (p == null) {
                    synchronized (DeviceInfoMessage.class) {
                        p = PARSER;
                        if (p == null) {
                            p = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<DeviceInfoMessage>(
                                    DEFAULT_INSTANCE
                            );
                            PARSER = p;
                        }
                    }
                }
                return p;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
        }
        throw new UnsupportedOperationException();
    }

    private static final DeviceInfoMessage DEFAULT_INSTANCE;
    private static volatile Parser<DeviceInfoMessage> PARSER;

    public static final class Builder extends
            GeneratedMessageLite.Builder<DeviceInfoMessage, DeviceInfoMessage.Builder>
            implements MessageLiteOrBuilder {
        public Builder() {
            super(DeviceInfoMessage.getDefaultInstance());
        }

        public DeviceInfoMessage.Builder setDeviceVendor(String value) {
            copyOnWrite();
            DeviceInfoMessage.setDeviceVendor(instance, value);
            return this;
        }

        public DeviceInfoMessage.Builder setSdkVersion(String value) {
            copyOnWrite();
            DeviceInfoMessage.setSdkVersion(instance, value);
            return this;
        }

        public DeviceInfoMessage.Builder setOsVersion(String value) {
            copyOnWrite();
            DeviceInfoMessage.setOsVersion(instance, value);
            return this;
        }

        public DeviceInfoMessage.Builder setRtlsVersion(String value) {
            copyOnWrite();
            DeviceInfoMessage.setRtlsVersion(instance, value);
            return this;
        }

        public DeviceInfoMessage.Builder setAppIdentifier(String value) {
            copyOnWrite();
            DeviceInfoMessage.setAppIdentifier(instance, value);
            return this;
        }

    }

    static {
        DeviceInfoMessage mutable = new DeviceInfoMessage();
        DEFAULT_INSTANCE = mutable;
        GeneratedMessageLite.registerDefaultInstance(DeviceInfoMessage.class, mutable);
    }

    public static void setDeviceVendor(DeviceInfoMessage message, String str) {
        str.getClass();
        message.deviceVendor_ = str;
    }

    public static void setSdkVersion(DeviceInfoMessage message, String str) {
        str.getClass();
        message.sdkVersion_ = str;
    }

    public static void setOsVersion(DeviceInfoMessage message, String str) {
        str.getClass();
        message.osVersion_ = str;
    }

    public static void setRtlsVersion(DeviceInfoMessage message, String str) {
        str.getClass();
        message.rtlsVersion_ = str;
    }

    public static void setAppIdentifier(DeviceInfoMessage message, String str) {
        str.getClass();
        message.appIdentifier_ = str;
    }
}
