package app.rounds

import app.feedback.LocationJson
import es.zaltaren.rounds.model.RoundExecutionLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * One entry of a round execution's log (start, steps, incidents, end ...), a row of the table
 * ExecutionLog: its date in UTC without a zone, to the millisecond, and its data as JSON.
 */
data class ExecutionLogEntry(
    val roundExecutionId: String,
    val date: String,
    val type: String,
    val data: String
) {
    companion object {
        private fun dateFormat() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        @JvmStatic
        fun create(executionId: String, date: Date, type: String, data: Map<String, *>): ExecutionLogEntry =
            ExecutionLogEntry(executionId, dateFormat().format(date), type, LocationJson.helper.mapToJson(data))

        /** The entries as the dashboard takes them, with their data read back from JSON. */
        @JvmStatic
        fun toLog(entries: List<ExecutionLogEntry>): List<RoundExecutionLog> =
            entries.map { RoundExecutionLog(it.date, it.type, LocationJson.helper.parseMap(it.data)) }
    }
}
