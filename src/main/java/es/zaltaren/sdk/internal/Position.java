package es.zaltaren.sdk.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class Position extends GeneratedMessageLite<Position, Position.PositionBuilder> implements PositionOrBuilder {
    public static final int BUILDINGIDENTIFIER_FIELD_NUMBER = 1;
    public static final int CARTESIANCOORDINATE_FIELD_NUMBER = 3;
    public static final int COORDINATE_FIELD_NUMBER = 4;
    public static final int FLOORIDENTIFIER_FIELD_NUMBER = 2;
    private static volatile Parser<Position> PARSER;
    private static final Position DEFAULT_INSTANCE = new Position();
    private long buildingIdentifier_;
    private Point2D cartesianCoordinate_;
    private GeoCoordinate2 coordinate_;
    private long floorIdentifier_;

    static {
        GeneratedMessageLite.registerDefaultInstance(Position.class, DEFAULT_INSTANCE);
    }

    public static Position getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PositionBuilder newBuilder() {
        return (PositionBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Position();
            case NEW_BUILDER:
                return new PositionBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"buildingIdentifier_", "floorIdentifier_", "cartesianCoordinate_", "coordinate_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0003\u0002\u0003\u0003\t\u0004\t", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Position> parser = PARSER;
                if (parser == null) {
                    synchronized (Position.class) {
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

    public static void setBuildingIdentifier(Position instance, long value) {
        instance.buildingIdentifier_ = value;
    }

    public static void setFloorIdentifier(Position instance, long value) {
        instance.floorIdentifier_ = value;
    }

    public static void setCartesianCoordinate(Position instance, Point2D value) {
        instance.getClass();
        value.getClass();
        instance.cartesianCoordinate_ = value;
    }

    public static void setCoordinate(Position instance, GeoCoordinate2 value) {
        instance.getClass();
        value.getClass();
        instance.coordinate_ = value;
    }

    public static final class PositionBuilder extends GeneratedMessageLite.Builder<Position, PositionBuilder> implements PositionOrBuilder {
        public PositionBuilder() {
            super(Position.getDefaultInstance());
        }

        public PositionBuilder setBuildingIdentifier(long value) {
            copyOnWrite();
            Position.setBuildingIdentifier((Position) this.instance, value);
            return this;
        }

        public PositionBuilder setFloorIdentifier(long value) {
            copyOnWrite();
            Position.setFloorIdentifier((Position) this.instance, value);
            return this;
        }

        public PositionBuilder setCartesianCoordinate(Point2D value) {
            copyOnWrite();
            Position.setCartesianCoordinate((Position) this.instance, value);
            return this;
        }

        public PositionBuilder setCoordinate(GeoCoordinate2 value) {
            copyOnWrite();
            Position.setCoordinate((Position) this.instance, value);
            return this;
        }
    }
}
