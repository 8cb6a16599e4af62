/*
 * Converts RoundExecutionsResult objects to and from a JSON object that holds one executions
 * array. The array is read and written through the List<RoundExecution> adapter obtained from
 * Moshi. fromJson skips unknown keys and throws if executions is null or missing. toJson writes
 * only the executions key.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/** GENERATED ADAPTER */
class RoundExecutionsResultJsonAdapter(moshi: Moshi) : JsonAdapter<RoundExecutionsResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("executions")
    private val listOfRoundExecutionAdapter: JsonAdapter<List<RoundExecution>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, RoundExecution::class.java),
        emptySet(),
        "executions"
    )

    /**
     * 43 is the exact length of the text built here.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("RoundExecutionsResult").append(')')
    }

    override fun fromJson(jsonReader: JsonReader): RoundExecutionsResult {
        var roundExecutionList: List<RoundExecution>? = null
        jsonReader.beginObject()
        while (jsonReader.hasNext()) {
            when (jsonReader.selectName(this.options)) {
                -1 -> {
                    // Any key other than executions is skipped together with its value.
                    jsonReader.skipName()
                    jsonReader.skipValue()
                }
                // A JSON null here throws unexpectedNull, while a missing key throws
                // missingProperty after endObject.
                0 -> roundExecutionList = this.listOfRoundExecutionAdapter.fromJson(jsonReader)
                    ?: throw Util.unexpectedNull("executions", "executions", jsonReader)
            }
        }
        jsonReader.endObject()
        return RoundExecutionsResult(
            roundExecutionList ?: throw Util.missingProperty("executions", "executions", jsonReader)
        )
    }

    override fun toJson(jsonWriter: JsonWriter, roundExecutionsResult: RoundExecutionsResult?) {
        if (roundExecutionsResult == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            jsonWriter.beginObject()
            jsonWriter.name("executions")
            this.listOfRoundExecutionAdapter.toJson(jsonWriter, roundExecutionsResult.executions)
            jsonWriter.endObject()
        }
    }
}
