/*
 * Converts RoundStepsResult to and from a JSON object with the keys building_ids and steps.
 * fromJson collects both lists in any order, ignores other keys, and builds the result only after
 * the object is closed. Because of that order, an explicit null is reported as soon as it is read,
 * while an absent key is reported only at the end. Each element of steps is decoded by whichever
 * adapter Moshi supplies for RoundStep.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RoundStepsResultJsonAdapter(moshi: Moshi) :
        JsonAdapter<RoundStepsResult>() {

    private val options: JsonReader.Options = JsonReader.Options.of("building_ids",
            "steps")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java,
                    String::class.java), emptySet(), "buildingIds")

    /**
     * Built through Types so the element type survives erasure and Moshi resolves a RoundStep
     * adapter for each element.
     */
    private val listOfRoundStepAdapter: JsonAdapter<List<RoundStep>> =
            moshi.adapter<List<RoundStep>>(Types.newParameterizedType(List::class.java,
                    RoundStep::class.java), emptySet(), "steps")

    override fun fromJson(reader: JsonReader): RoundStepsResult {
        var buildingIds: List<String>? = null
        var steps: List<RoundStep>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A JSON null for either list throws immediately, naming both the property and the
                // JSON key.
                0 -> buildingIds = this.listOfStringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("buildingIds", "building_ids", reader)
                1 -> steps = this.listOfRoundStepAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("steps", "steps", reader)
                -1 -> {
                    // Unknown keys are consumed with their values so the loop stays aligned on the
                    // next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both properties are required and have no defaults, so a missing key fails here; if a key
        // appears twice, the last value read wins.
        return RoundStepsResult(
                buildingIds = buildingIds ?: throw Util.missingProperty("buildingIds", "building_ids",
                        reader),
                steps = steps ?: throw Util.missingProperty("steps", "steps", reader)
        )
    }

    /**
     * Both keys are always written, in the same order as the options table.
     */
    override fun toJson(writer: JsonWriter, value: RoundStepsResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("building_ids")
        this.listOfStringAdapter.toJson(writer, value.buildingIds)
        writer.name("steps")
        this.listOfRoundStepAdapter.toJson(writer, value.steps)
        writer.endObject()
    }

    /**
     * Capacity 38 is exactly the length of the resulting text.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("RoundStepsResult").append(')')
    }
}
