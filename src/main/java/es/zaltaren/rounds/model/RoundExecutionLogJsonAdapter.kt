/*
 * Converts RoundExecutionLog objects to and from JSON objects with the keys date, type and data.
 * fromJson reads keys in any order and skips unknown ones. It throws if any of the three keys is
 * null or absent, so no defaults or masks are involved. toJson writes the three keys in a fixed
 * order.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/** GENERATED ADAPTER */
class RoundExecutionLogJsonAdapter(moshi: Moshi) : JsonAdapter<RoundExecutionLog>() {
    private val options: JsonReader.Options = JsonReader.Options.of("date", "type", "data")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "date")
    /**
     * The map is requested as Map<String, Object>, so its values come from Moshi's Object adapter,
     * which yields maps, lists, strings, Doubles, booleans or null.
     */
    private val mapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(), "data"
        )

    /**
     * 39 is the exact length of the text built here.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("RoundExecutionLog").append(')')
    }

    override fun fromJson(jsonReader: JsonReader): RoundExecutionLog {
        var date: String? = null
        var type: String? = null
        var roundDataType: Map<String, Any?>? = null
        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            when (jsonReader.selectName(this.options)) {
                -1 -> {
                    // selectName does not consume an unmatched name, so both the name and its
                    // value are skipped.
                    jsonReader.skipName()
                    jsonReader.skipValue()
                }
                0 -> date = this.stringAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull("date", "date", jsonReader)
                1 -> type = this.stringAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull("type", "type", jsonReader)
                // Errors for this key name the property data_, while the JSON key is data.
                2 -> roundDataType = this.mapOfStringNullableAnyAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull("data_", "data", jsonReader)
            }
        }
        jsonReader.endObject()
        // A repeated key keeps its last value, since each branch overwrites the local.
        return RoundExecutionLog(
            date ?: throw Util.missingProperty("date", "date", jsonReader),
            type ?: throw Util.missingProperty("type", "type", jsonReader),
            roundDataType ?: throw Util.missingProperty("data_", "data", jsonReader)
        )
    }

    override fun toJson(jsonWriter: JsonWriter, roundExecutionLog: RoundExecutionLog?) {
        if (roundExecutionLog == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            jsonWriter.beginObject()
            jsonWriter.name("date")
            this.stringAdapter.toJson(jsonWriter, roundExecutionLog.date)
            jsonWriter.name("type")
            this.stringAdapter.toJson(jsonWriter, roundExecutionLog.type)
            jsonWriter.name("data")
            this.mapOfStringNullableAnyAdapter.toJson(jsonWriter, roundExecutionLog.data)
            jsonWriter.endObject()
        }
    }
}
