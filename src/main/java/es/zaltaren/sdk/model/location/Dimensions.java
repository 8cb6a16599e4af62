package es.zaltaren.sdk.model.location;

/**
 * A building's size in metres: width along x, height along y.
 */
public class Dimensions {
    private final double width;
    private final double height;

    public Dimensions(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
