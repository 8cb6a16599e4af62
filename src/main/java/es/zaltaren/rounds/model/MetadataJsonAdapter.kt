/*
 * Converts between a JSON object with snake_case paging keys and Metadata using Moshi. fromJson
 * reads the keys in any order into local nullables, rejects an explicit JSON null and skips
 * unknown keys. It builds Metadata only once all seven keys have been seen. toJson writes all
 * seven keys in a fixed order, and both directions share one Int adapter and one Boolean adapter
 * obtained from the Moshi passed in.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MetadataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Metadata>() {
  /**
   * The position of each key here is the index selectName returns, so the when branches 0 to 6 in
   * fromJson depend on this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("total_pages",
      "total_elements", "last", "size", "number", "number_of_elements", "first")

  /**
   * Reused for all five Int properties, even though it is requested under the name totalPages.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "totalPages")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "last")

  override fun fromJson(reader: JsonReader): Metadata {
    // Null here means the key has not been read yet; a key repeated in the input overwrites the
    // earlier value.
    var totalPages: Int? = null
    var totalElements: Int? = null
    var last: Boolean? = null
    var size: Int? = null
    var number: Int? = null
    var numberOfElements: Int? = null
    var first: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with a JSON null value fails at once with unexpectedNull, while a
        // missing key fails only after the whole object has been read.
        0 -> totalPages = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalPages",
            "total_pages", reader)
        1 -> totalElements = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalElements",
            "total_elements", reader)
        2 -> last = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("last", "last",
            reader)
        3 -> size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size",
            reader)
        4 -> number = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number", "number",
            reader)
        5 -> numberOfElements = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("numberOfElements", "number_of_elements", reader)
        6 -> first = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("first", "first",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object lacking number_of_elements throws missingProperty for
    // numberOfElements, even if the other six keys are valid.
    return Metadata(
        totalPages = totalPages ?: throw Util.missingProperty("totalPages", "total_pages", reader),
        totalElements = totalElements ?: throw Util.missingProperty("totalElements",
            "total_elements", reader),
        last = last ?: throw Util.missingProperty("last", "last", reader),
        size = size ?: throw Util.missingProperty("size", "size", reader),
        number = number ?: throw Util.missingProperty("number", "number", reader),
        numberOfElements = numberOfElements ?: throw Util.missingProperty("numberOfElements",
            "number_of_elements", reader),
        first = first ?: throw Util.missingProperty("first", "first", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Metadata?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total_pages")
    intAdapter.toJson(writer, value.totalPages)
    writer.name("total_elements")
    intAdapter.toJson(writer, value.totalElements)
    writer.name("last")
    booleanAdapter.toJson(writer, value.last)
    writer.name("size")
    intAdapter.toJson(writer, value.size)
    writer.name("number")
    intAdapter.toJson(writer, value.number)
    writer.name("number_of_elements")
    intAdapter.toJson(writer, value.numberOfElements)
    writer.name("first")
    booleanAdapter.toJson(writer, value.first)
    writer.endObject()
  }

  /**
   * Capacity 30 is the exact length of the result: 21 characters of prefix, 8 of the type name and
   * one parenthesis.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Metadata").append(')')
  }
}
