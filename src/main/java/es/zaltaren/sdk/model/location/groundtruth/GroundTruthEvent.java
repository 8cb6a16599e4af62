package es.zaltaren.sdk.model.location.groundtruth;

/**
 * A known position of the user, recorded beside the positioning for comparison.
 */
public class GroundTruthEvent {
}
