/*
 * Pairs a round execution with its ordered geofence steps.
 */
package app.rounds.monitoring

import es.zaltaren.rounds.model.Round
import es.zaltaren.rounds.model.RoundExecution

class RoundExecutionWithSteps(
    private val round: Round,
    roundExecution: RoundExecution,
    steps: List<GeofenceStep>
) {

    val roundExecution: RoundExecution = roundExecution
    /**
     * Computed once, on first access, from each step's first point: indoor points only, with
     * building ids deduplicated and null ids possible.
     */
    val indoorBuildingIds: List<String?> by lazy {
        steps.map { it.points[0] }
            .filter { it.isIndoor }
            .map { it.buildingIdentifier }
            .distinct()
    }
    val steps: List<GeofenceStep> = steps

}
