/*
 * Converts an execution end to the call record queued while it cannot be sent, and back again. The
 * end date travels as the adapter's JSON text.
 */
package app.rounds

import datetime.DateTimeNoTimezone
import es.zaltaren.rounds.db.model.RoundExecutionCall
import es.zaltaren.rounds.model.RoundExecutionEnd
import es.zaltaren.rounds.model.RoundExecutionLog
import es.zaltaren.rounds.model.adapters.DateTimeNoTimezoneAdapter

/** An execution end as it is queued while it cannot be sent, and back. */
object RoundExecutionMapper {
    private val dates = DateTimeNoTimezoneAdapter()

    /**
     * The record is stamped with the current wall-clock time in milliseconds. The end's logs are
     * not copied into it.
     */
    fun toCall(end: RoundExecutionEnd, executionId: String) = RoundExecutionCall(
        System.currentTimeMillis(), executionId, dates.dateTimeNoTimezoneToJson(end.dateEnd),
        end.status, end.incidence_description, 0
    )

    /**
     * The record holds no logs, so they come as a separate argument. The stored date text is
     * parsed back by the same adapter.
     */
    fun toEnd(call: RoundExecutionCall, logs: List<RoundExecutionLog>) = RoundExecutionEnd(
        dates.dateTimeNoTimezoneFromJson(call.end), call.status, call.incidence_description, logs
    )
}
