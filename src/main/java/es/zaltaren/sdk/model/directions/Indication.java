package es.zaltaren.sdk.model.directions;

/**
 * One instruction of a route: what to do at the start of a stretch of it, and how long that
 * stretch is. The steps are the route's segments, counted from 0.
 */
public final class Indication {
    public enum Action {
        GO_STRAIGHT,
        TURN_LEFT,
        TURN_RIGHT,
        CHANGE_FLOOR
    }

    private final Action indicationType;
    private double distance;
    private int distanceToNextLevel;
    private int stepIdxOrigin;

    /**
     * @param distance            in metres
     * @param distanceToNextLevel floors up (positive) or down (negative) for a floor change, else 0
     */
    public Indication(Action indicationType, double distance, int distanceToNextLevel, int stepIdxOrigin) {
        this.indicationType = indicationType;
        this.distance = distance;
        this.distanceToNextLevel = distanceToNextLevel;
        this.stepIdxOrigin = stepIdxOrigin;
    }

    public Action getIndicationType() {
        return indicationType;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getDistanceToNextLevel() {
        return distanceToNextLevel;
    }

    public void setDistanceToNextLevel(int distanceToNextLevel) {
        this.distanceToNextLevel = distanceToNextLevel;
    }

    public int getStepIdxOrigin() {
        return stepIdxOrigin;
    }

    public void setStepIdxOrigin(int stepIdxOrigin) {
        this.stepIdxOrigin = stepIdxOrigin;
    }
}
