/*
 * Pairs a geofence step with its location, which may be null.
 */
package app.rounds.monitoring

import es.zaltaren.sdk.model.location.Location

data class StepCompletion(
    val step: GeofenceStep,
    val location: Location?)
