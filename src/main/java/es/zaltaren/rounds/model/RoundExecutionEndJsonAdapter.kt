/*
 * Converts between JSON and RoundExecutionEnd using Moshi. fromJson collects the four keys in any
 * order, skips unknown ones and requires only end. The keys status, incidence_description and log
 * may be absent or null. toJson writes the four keys in a fixed order.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import datetime.DateTimeNoTimezone

class RoundExecutionEndJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoundExecutionEnd>() {
  private val options: JsonReader.Options = JsonReader.Options.of("end", "status",
      "incidence_description", "log")

  private val dateTimeNoTimezoneAdapter: JsonAdapter<DateTimeNoTimezone> =
      moshi.adapter(DateTimeNoTimezone::class.java, emptySet(), "dateEnd")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "status")

  /**
   * The type is built with Types.newParameterizedType because List<RoundExecutionLog> cannot be
   * expressed as a plain class token.
   */
  private val nullableListOfRoundExecutionLogAdapter:
      JsonAdapter<List<RoundExecutionLog>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RoundExecutionLog::class.java),
      emptySet(), "log")

  override fun fromJson(reader: JsonReader): RoundExecutionEnd {
    var dateEnd: DateTimeNoTimezone? = null
    var status: String? = null
    var incidenceDescription: String? = null
    var log: List<RoundExecutionLog>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Only end rejects an explicit null; the other three branches accept null and leave their
        // field null.
        0 -> dateEnd = dateTimeNoTimezoneAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dateEnd",
            "end", reader)
        1 -> status = nullableStringAdapter.fromJson(reader)
        2 -> incidenceDescription = nullableStringAdapter.fromJson(reader)
        3 -> log = nullableListOfRoundExecutionLogAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing end key fails here with missingProperty, while absent optional keys stay null.
    return RoundExecutionEnd(
        dateEnd = dateEnd ?: throw Util.missingProperty("dateEnd", "end", reader),
        status = status,
        incidence_description = incidenceDescription,
        log = log
    )
  }

  override fun toJson(writer: JsonWriter, value: RoundExecutionEnd?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("end")
    dateTimeNoTimezoneAdapter.toJson(writer, value.dateEnd)
    // A null status, description or log still goes through its adapter, so whether the key appears
    // with a null value depends on the writer's serializeNulls setting.
    writer.name("status")
    nullableStringAdapter.toJson(writer, value.status)
    writer.name("incidence_description")
    nullableStringAdapter.toJson(writer, value.incidence_description)
    writer.name("log")
    nullableListOfRoundExecutionLogAdapter.toJson(writer, value.log)
    writer.endObject()
  }

  /**
   * Capacity 39 equals the length of the result: 21 characters of prefix, 17 of the type name and
   * one parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("RoundExecutionEnd").append(')')
  }
}
