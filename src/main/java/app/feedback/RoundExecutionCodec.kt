/*
 * Reads and writes a RoundExecution as JSON through one shared Moshi adapter that knows the two
 * custom adapters. fromJson returns null for null or empty input without calling Moshi.
 */
package app.feedback

import com.squareup.moshi.Moshi
import es.zaltaren.rounds.model.RoundExecution
import es.zaltaren.rounds.model.adapters.DateTimeNoTimezoneAdapter
import es.zaltaren.rounds.model.adapters.HourMinSecAdapter

object RoundExecutionCodec {

    private val moshi = Moshi.Builder()
        .add(HourMinSecAdapter())
        .add(DateTimeNoTimezoneAdapter())
        .build()

    private val adapter = moshi.adapter(RoundExecution::class.java)

    @JvmStatic
    fun fromJson(json: String?): RoundExecution? {
        return if (json.isNullOrEmpty()) null else adapter.fromJson(json)
    }

    @JvmStatic
    fun toJson(round: RoundExecution?): String {
        return adapter.toJson(round)
    }
}
