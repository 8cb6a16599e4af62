package es.zaltaren.sdk.model.cartography;

/**
 * An area around a point, with its radius in metres.
 */
public class Circle {
    private final Point center;
    private final float radius;

    public Circle(Point center, float radius) {
        this.center = center;
        this.radius = radius;
    }

    public Point getCenter() {
        return center;
    }

    public float getRadius() {
        return radius;
    }
}
