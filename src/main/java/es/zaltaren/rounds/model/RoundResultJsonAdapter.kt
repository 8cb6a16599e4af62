/*
 * Reads and writes RoundResult as a JSON object with "data" and "metadata" keys, passing the round
 * list and the metadata to Moshi adapters resolved once when the adapter is built.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RoundResultJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RoundResult>() {
    /**
     * The index of each name selects the branch in fromJson's when.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("data", "metadata")

    private val listOfRoundAdapter: JsonAdapter<List<Round>> =
        moshi.adapter(
            com.squareup.moshi.Types.newParameterizedType(List::class.java, Round::class.java),
            emptySet(), "data",
        )
    private val metadataAdapter: JsonAdapter<Metadata> =
        moshi.adapter(Metadata::class.java, emptySet(), "metadata")

    override fun fromJson(reader: JsonReader): RoundResult {
        reader.beginObject()

        var data: List<Round>? = null
        var metadata: Metadata? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null value for either key throws at once, while a missing key is detected only
                // after the whole object has been read.
                0 -> data = listOfRoundAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("data_", "data", reader)
                1 -> metadata = metadataAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("metadata", "metadata", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Both fields must have been seen; an object holding only unknown keys fails here with
        // missingProperty for data.
        return RoundResult(
            data = data ?: throw Util.missingProperty("data_", "data", reader),
            metadata = metadata ?: throw Util.missingProperty("metadata", "metadata", reader),
        )
    }

    /**
     * Passing null throws instead of writing a JSON null; both keys are always written.
     */
    override fun toJson(writer: JsonWriter, value: RoundResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        listOfRoundAdapter.toJson(writer, value.data)
        writer.name("metadata")
        metadataAdapter.toJson(writer, value.metadata)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RoundResult)"
}
