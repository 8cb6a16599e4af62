/*
 * Converts RoundExecution objects to and from JSON objects with the keys id, user_id, round_id,
 * start and end. fromJson reads keys in any order and throws if user_id or start is null or
 * absent. It records in a bitmask which of the other three keys were seen. When all three were
 * seen it calls the primary constructor; otherwise it calls, by reflection, a constructor that
 * also takes the mask, and caches that constructor in a volatile field. toJson writes all five
 * keys in a fixed order.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import datetime.DateTimeNoTimezone
import java.lang.reflect.Constructor

/** Moshi JSON adapter for [RoundExecution]. */
class RoundExecutionJsonAdapter(moshi: Moshi) : JsonAdapter<RoundExecution>() {
    /**
     * selectName returns a key's index in this list, so the order here must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "user_id", "round_id", "start", "end")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "executionId")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "userId")
    private val dateTimeNoTimezoneAdapter: JsonAdapter<DateTimeNoTimezone> =
        moshi.adapter(
            DateTimeNoTimezone::class.java,
            emptySet(),
            "start"
        )
    private val nullableDateTimeNoTimezoneAdapter: JsonAdapter<DateTimeNoTimezone?> =
        moshi.adapter(
            DateTimeNoTimezone::class.java,
            emptySet(),
            "end"
        )
    /**
     * Read once into a local before use; concurrent first calls may each look up the constructor,
     * and each stores the same result.
     */
    @Volatile
    private var constructorRef: Constructor<RoundExecution>? = null

    /**
     * 36 is the exact length of the text built here.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("RoundExecution").append(')')
    }

    override fun fromJson(jsonReader: JsonReader): RoundExecution {
        var executionIdentifier: String? = null
        var userId: String? = null
        var roundId: String? = null
        var start: DateTimeNoTimezone? = null
        var end: DateTimeNoTimezone? = null
        // All bits start set, and reading id, round_id or end clears bit 0, 2 or 4. With all three
        // read, -1 and ~1 and ~4 and ~16 gives -22. With only id read the mask is -2, which sends
        // construction down the reflective path.
        var mask0 = -1
        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            when (jsonReader.selectName(this.options)) {
                -1 -> {
                    // When selectName returns -1 it does not consume the unmatched name, so the
                    // name is skipped before its value.
                    jsonReader.skipName()
                    jsonReader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is kept and still clears the bit, so null is passed
                    // instead of any default.
                    executionIdentifier = this.nullableStringAdapter.fromJson(jsonReader)
                    mask0 = mask0 and 1.inv()
                }
                // A null value throws unexpectedNull here, while an absent key throws
                // missingProperty at construction.
                1 -> userId = this.stringAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull("userId", "user_id", jsonReader)
                2 -> {
                    roundId = this.nullableStringAdapter.fromJson(jsonReader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> start = this.dateTimeNoTimezoneAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull("start","start",jsonReader)
                4 -> {
                    end = this.nullableDateTimeNoTimezoneAdapter.fromJson(jsonReader)
                    mask0 = mask0 and 16.inv()
                }
            }
        }
        jsonReader.endObject()
        if (mask0 == -22) {
            return RoundExecution(
                executionIdentifier,
                userId ?: throw Util.missingProperty("userId", "user_id", jsonReader),
                roundId,
                start ?: throw Util.missingProperty("start", "start", jsonReader),
                end
            )
        } else {
            // Each set bit in the mask passed below marks a parameter left to its default; bits 1
            // and 3 are never cleared, but userId and start are always supplied.
            var localConstructor: Constructor<RoundExecution>? = this.constructorRef
            if (localConstructor == null) {
                localConstructor = RoundExecution::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    DateTimeNoTimezone::class.java,
                    DateTimeNoTimezone::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }

            // The trailing null fills the marker parameter that the lookup above requires.
            return localConstructor.newInstance(
                executionIdentifier,
                userId ?: throw Util.missingProperty("userId", "user_id", jsonReader),
                roundId,
                start ?: throw Util.missingProperty("start", "start", jsonReader),
                end,
                mask0,
                null
            )
        }
    }

    override fun toJson(jsonWriter: JsonWriter, roundExecution: RoundExecution?) {
        if (roundExecution == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            jsonWriter.beginObject()
            jsonWriter.name("id")
            // Null id, round_id or end values go through the nullable adapters; whether they reach
            // the output depends on the writer's serializeNulls setting.
            this.nullableStringAdapter.toJson(jsonWriter, roundExecution.executionIdentifier)
            jsonWriter.name("user_id")
            this.stringAdapter.toJson(jsonWriter, roundExecution.userId)
            jsonWriter.name("round_id")
            this.nullableStringAdapter.toJson(jsonWriter, roundExecution.roundId)
            jsonWriter.name("start")
            this.dateTimeNoTimezoneAdapter.toJson(jsonWriter, roundExecution.start)
            jsonWriter.name("end")
            this.nullableDateTimeNoTimezoneAdapter.toJson(jsonWriter, roundExecution.end)
            jsonWriter.endObject()
        }
    }
}
