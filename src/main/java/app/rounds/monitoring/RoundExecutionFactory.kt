/*
 * Builds a monitorable round, with its geofence steps, from a round execution, its round
 * definition, round steps, events and points of interest.
 */
package app.rounds.monitoring

import es.zaltaren.rounds.model.Event
import es.zaltaren.rounds.model.Round
import es.zaltaren.rounds.model.RoundExecution
import es.zaltaren.rounds.model.RoundStep
import es.zaltaren.sdk.model.cartography.Poi

interface RoundExecutionFactory {

    fun createRoundExecutionWithSteps(
        roundExecution: RoundExecution,
        round: Round,
        roundSteps: List<RoundStep>,
        events: List<Event>,
        pois: List<Poi>
    ): RoundExecutionWithSteps

}
