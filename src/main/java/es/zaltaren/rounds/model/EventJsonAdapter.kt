/*
 * Converts Event to and from a JSON object with Moshi's streaming API. fromJson matches keys
 * against the option list and reads ids with an Int adapter and the name with a String adapter.
 * The nested "position" object goes through a Circle adapter taken from the same Moshi instance,
 * and all four fields must be present. toJson writes id, name, building_id and position in that
 * order.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EventJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Event>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "building_id", "position")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * A failure inside the nested object, such as a missing radius, is thrown out of this adapter's
   * fromJson call.
   */
  private val circleAdapter: JsonAdapter<Circle> = moshi.adapter(Circle::class.java, emptySet(),
      "circle")

  override fun toString(): String = buildString(27) {
    append("GeneratedJsonAdapter(").append("Event").append(')')
  }

  override fun fromJson(reader: JsonReader): Event {
    var id: Int? = null
    var name: String? = null
    var buildingId: Int? = null
    var circle: Circle? = null
    reader.beginObject()
    // Keys may arrive in any order, and an unmatched key gives -1 and is skipped along with its
    // value, nested objects included.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> buildingId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buildingId",
            "building_id", reader)
        3 -> circle = circleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("circle",
            "position", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Fields are checked in constructor order, so an object missing both name and position reports
    // name.
    return Event(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        buildingId = buildingId ?: throw Util.missingProperty("buildingId", "building_id", reader),
        circle = circle ?: throw Util.missingProperty("circle", "position", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Event?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("building_id")
    intAdapter.toJson(writer, value.buildingId)
    writer.name("position")
    circleAdapter.toJson(writer, value.circle)
    writer.endObject()
  }
}
