/*
 * Reads and writes a Round as JSON with one Moshi adapter, built once with the two custom adapters
 * and reused. A null or empty string yields null without parsing.
 */
package app.feedback

import com.squareup.moshi.Moshi
import es.zaltaren.rounds.model.Round
import es.zaltaren.rounds.model.adapters.DateTimeNoTimezoneAdapter
import es.zaltaren.rounds.model.adapters.HourMinSecAdapter

object RoundCodec {

    private val moshi = Moshi.Builder()
        .add(HourMinSecAdapter())
        .add(DateTimeNoTimezoneAdapter())
        .build()

    private val adapter = moshi.adapter(Round::class.java)

    @JvmStatic
    fun fromJson(json: String?): Round? {
        return if (json.isNullOrEmpty()) null else adapter.fromJson(json)
    }

    @JvmStatic
    fun toJson(round: Round?): String {
        return adapter.toJson(round)
    }
}
