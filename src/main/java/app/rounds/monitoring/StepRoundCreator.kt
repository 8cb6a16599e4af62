/*
 * Turns a round's raw steps, events and POIs into monitorable geofence steps inside a
 * RoundExecutionWithSteps. createSteps matches each round step to events or POIs, and the per-step
 * creators pick any-order, stay-in-place or pass-by steps and compute their time windows. The
 * window helpers keep lastTime and lastStartTime as fallbacks shared across steps and across
 * calls. Results therefore depend on the order steps are processed in and on earlier calls on the
 * same instance.
 */
package app.rounds.monitoring

import es.zaltaren.rounds.model.Event
import es.zaltaren.rounds.model.Round
import es.zaltaren.rounds.model.RoundExecution
import es.zaltaren.rounds.model.RoundStep
import es.zaltaren.sdk.model.cartography.Poi
import es.zaltaren.sdk.model.cartography.Point
import es.zaltaren.sdk.model.location.CartesianCoordinate
import es.zaltaren.sdk.model.location.Coordinate
import time.HourMinSec
import roundtypes.StepOrderType
import org.joda.time.LocalTime

class StepRoundCreator: RoundExecutionFactory {
    override fun createRoundExecutionWithSteps(
        roundExecution: RoundExecution,
        round: Round,
        roundSteps: List<RoundStep>,
        events: List<Event>,
        pois: List<Poi>
    ): RoundExecutionWithSteps {


        val steps = createSteps(roundSteps, events, pois)
        val retval = RoundExecutionWithSteps(round, roundExecution, steps)
        return retval
    }

    //The algorithm
    //1. Check fence vs poi
    //2. Lookup event vs poi
    //3. Dispatch to correct create functions...

    private var lastTime = LocalTime()
    /**
     * Like lastTime, this starts at the time of day the instance was built, which a step with no
     * resolvable time receives if no earlier step set a value.
     */
    private var lastStartTime = LocalTime()
    fun createSteps(
        roundSteps: List<RoundStep>,
        events: List<Event>,
        pois: List<Poi>
    ) : List<GeofenceStep>
    {
        val steps = mutableListOf<GeofenceStep>()

        // idFence takes precedence over poiId, and a round step with neither yields nothing.
        // Output order follows roundSteps, then events or POIs.
        roundSteps.forEach { roundStep ->
            if (roundStep.idFence != null) {
                events.forEach { event ->
                    if (roundStep.idFence!!.contains("${event.id}")) {
                        val step = createEventRoundStep(roundStep, event, roundSteps)
                        steps.add(step)
                    }
                }
            } else if (roundStep.poiId != null) {
                pois.forEach { poi ->
                    if (roundStep.poiId == poi.identifier) {
                        val step = createPoiRoundStep(roundStep, poi, roundSteps)
                        steps.add(step)
                    }
                }
            }
        }
        return steps
    }

    /**
     * Any-order steps carry no time window, only the fence and the dwell time.
     */
    fun createEventStep(roundStep: RoundStep, event: Event): GeofenceStep.AnyOrderStep {
        // add step
        val step = GeofenceStep.AnyOrderStep(
            roundStep.id,
            GeofenceStep.FenceType.EVENT,
            "${event.buildingId}",
            "${event.id}",
            "${event.name}",
            arrayListOf(event.toPoint()),
            event.circle.radius.toFloat(),
            dwellTimeSeconds = roundStep.dwellTime.toInt(),
        )
        return step
    }

    /**
     * POI steps use a fixed radius of 20, while event steps take the event circle's radius.
     */
    fun createPoiStep(roundStep: RoundStep, poi: Poi): GeofenceStep.AnyOrderStep {
        // add step
        val step = GeofenceStep.AnyOrderStep(
            roundStep.id,
            GeofenceStep.FenceType.POI,
            poi.buildingIdentifier,
            poi.identifier,
            poi.name,
            arrayListOf(poi.position),
            20f,
            dwellTimeSeconds = roundStep.dwellTime.toInt(),
        )
        return step
    }

    fun createTimedEventStep(roundStep: RoundStep, event: Event, start: LocalTime, end: LocalTime): GeofenceStep.PassByStep {
        // add step
        val step = GeofenceStep.PassByStep(
            roundStep.id,
            GeofenceStep.FenceType.EVENT,
            "${event.buildingId}",
            "${event.id}",
            "${event.name}",
            arrayListOf(event.toPoint()),
            event.circle.radius.toFloat(),
            startTime = start,
            endTime = end,
            dwellTimeSeconds = roundStep.dwellTime.toInt(),
        )
        return step

    }

    fun createTimedPoiStep(roundStep: RoundStep, poi: Poi, start: LocalTime, end: LocalTime): GeofenceStep.PassByStep {
        // add step
        val step = GeofenceStep.PassByStep(
            roundStep.id,
            GeofenceStep.FenceType.POI,
            poi.buildingIdentifier,
            poi.identifier,
            poi.name,
            arrayListOf(poi.position),
            20f,
            startTime = start,
            endTime = end,
            dwellTimeSeconds = roundStep.dwellTime.toInt(),
        )
        return step
    }

    /**
     * Builds a Point on the event's building and the circle's floor, with both the geographic and
     * the cartesian centre of the circle.
     */
    fun Event.toPoint(): Point {
        val position = Point(
            "${buildingId}",
            "${circle.floorId}",
            Coordinate(
                circle.lat,
                circle.long
            ),
            CartesianCoordinate(
                circle.x,
                circle.y
            ),
        )
        return position
    }

    /**
     * Unlike pass-by steps, stay-in-place steps also carry the round step's dwellOutTime.
     */
    fun createDwellEventStep(roundStep: RoundStep, event: Event, start: LocalTime, end: LocalTime): GeofenceStep.StayInPlaceStep {
        // add step
        val step = GeofenceStep.StayInPlaceStep(
            roundStep.id,
            GeofenceStep.FenceType.EVENT,
            "${event.buildingId}",
            "${event.id}",
            "${event.name}",
            arrayListOf(event.toPoint()),
            event.circle.radius.toFloat(),
            startTime = start,
            endTime = end,
            dwellTimeSeconds = roundStep.dwellTime.toInt(),
            dwellOutTimeSeconds = roundStep.dwellOutTime.toInt(),
        )
        return step

    }

    fun createDwellPoiStep(roundStep: RoundStep, poi: Poi, start: LocalTime, end: LocalTime): GeofenceStep.StayInPlaceStep {
        // add step
        val step = GeofenceStep.StayInPlaceStep(
            roundStep.id,
            GeofenceStep.FenceType.POI,
            poi.buildingIdentifier,
            poi.identifier,
            poi.name,
            arrayListOf(poi.position),
            20f,
            startTime = start,
            endTime = end,
            dwellTimeSeconds = roundStep.dwellTime.toInt(),
            dwellOutTimeSeconds = roundStep.dwellOutTime.toInt(),
        )
        return step
    }

    fun createEventRoundStep(roundStep: RoundStep, event: Event, roundSteps: List<RoundStep>): GeofenceStep {

        val start = roundStep.start
        val end = roundStep.end

        // Type ANY_ORDER wins. Otherwise a step with both start and end whose values differ
        // becomes stay-in-place, and one missing either, or with equal values, becomes pass-by.
        val step = if (roundStep.type == StepOrderType.ANY_ORDER.name) {
            createEventStep(roundStep, event)
        } else if (start != null && end != null && start.value() != end.value()) {
            // The window opens at resolveEndTime (start minus offset) and closes at
            // resolveStartTime; for start 09:00:00, end 09:30:00 and offset 300 it runs from
            // 08:55:00 to 09:35:00.
            createDwellEventStep(roundStep, event, resolveEndTime(roundStep.start, roundStep.offset.toInt()), resolveStartTime(roundSteps, roundStep))
        } else {
            createTimedEventStep(roundStep, event, resolveEndTime(roundStep.start, roundStep.offset.toInt()), resolveStartTime(roundSteps, roundStep))
        }
        return step
    }

    fun createPoiRoundStep(roundStep: RoundStep, poi: Poi, roundSteps: List<RoundStep>): GeofenceStep {

        val start = roundStep.start
        val end = roundStep.end

        // Same selection and window rules as createEventRoundStep, applied to a POI.
        val step = if (roundStep.type == StepOrderType.ANY_ORDER.name) {
            createPoiStep(roundStep, poi)
        } else if (start != null && end != null && start.value() != end.value()) {
            createDwellPoiStep(roundStep, poi, resolveEndTime(roundStep.start, roundStep.offset.toInt()), resolveStartTime(roundSteps, roundStep))
        } else {
            createTimedPoiStep(roundStep, poi, resolveEndTime(roundStep.start, roundStep.offset.toInt()), resolveStartTime(roundSteps, roundStep))
        }
        return step
    }

    /**
     * Computes the closing time of a step's window and records it in lastTime for later steps that
     * resolve nothing.
     */
    fun resolveStartTime(roundSteps: List<RoundStep>, roundStep: RoundStep): LocalTime {
        //If this step has an end time, return that
        if (roundStep.end != null){
            // For example, end 17:00:00 with offset 900 closes at 17:15:00.
            val time = LocalTime(roundStep.end!!.value()).plusSeconds(roundStep.offset.toInt())
            lastTime = time
            return time
        }

        //If this step has no end time
        for (i in (roundSteps.indexOf(roundStep) + 1) until roundSteps.size) {
            //Find the next step with a valid time
            val nextStep = roundSteps[i]
            // Scans forward from the step's first position in roundSteps, as found by indexOf, for
            // the nearest later step with an end. If the step is not in the list, indexOf gives -1
            // and the scan starts at 0.
            val nextEnd = nextStep.end
            if (nextEnd != null) {
                // Without its own start, the step borrows both the next end and that step's
                // offset; with a start, it pairs the next end with its own offset. With next end
                // 10:00:00, next offset 60 and own offset 120, this gives 10:01:00 or 10:02:00.
                if (roundStep.start == null) {
                    //This is a free range and this end time has the next offset so we must include it
                    val time = LocalTime(nextEnd.value()).plusSeconds(nextStep.offset.toInt())
                    lastTime = time
                    return time
                } else {
                    val time = LocalTime(nextEnd.value()).plusSeconds(roundStep.offset.toInt())
                    lastTime = time
                    return time
                }
            }
        }

        //There are no valid time steps after this step so if this is the last step return it's time.
        if (roundSteps.lastIndex == roundSteps.indexOf(roundStep)) {
            // end is null on this path, since a non-null end returned above, so the window closes
            // offset seconds after the start; a step without a start keeps the last time seen.
            val time = LocalTime(roundStep.start?.value() ?: return lastTime).plusSeconds(roundStep.offset.toInt())
            lastTime = time
            return time
        }

        //return last time seen.
        return lastTime
    }

    /**
     * Computes the opening time of a step's window as start minus offset, so 08:00:00 with 600
     * gives 07:50:00. A null start reuses the previous opening time, recorded in lastStartTime.
     */
    fun resolveEndTime(start: HourMinSec?, offset: Int): LocalTime {
        if (start != null) {
            val time = LocalTime(start.value()).minusSeconds((offset))
            lastStartTime = time
            return time
        } else {
            return lastStartTime
        }
    }
}
