/*
 * Converts Circle to and from a JSON object with Moshi's streaming reader and writer. fromJson
 * matches each key against a fixed option list, hands values to shared Int and Double adapters,
 * and skips unknown keys. It builds the Circle only after the object closes, and throws if any
 * field is null or absent. toJson writes all six keys in a fixed order.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CircleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Circle>() {
  /**
   * The index order here must match the when branches in fromJson, so "lng" is index 4 and fills
   * long.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("floor_id", "x", "y", "lat", "lng",
      "radius")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "floorId")

  /**
   * A single Double adapter is reused for all five Double fields.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "x")

  override fun toString(): String = buildString(28) {
    append("GeneratedJsonAdapter(").append("Circle").append(')')
  }

  override fun fromJson(reader: JsonReader): Circle {
    // These nullable locals record which keys were seen, and a repeated key overwrites the earlier
    // value.
    var floorId: Int? = null
    var x: Double? = null
    var y: Double? = null
    var lat: Double? = null
    var long: Double? = null
    var radius: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present but holds JSON null fails here, before the missing-property check
        // is reached.
        0 -> floorId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("floorId",
            "floor_id", reader)
        1 -> x = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
        2 -> y = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
        3 -> lat = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lat", "lat", reader)
        4 -> long = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("long", "lng", reader)
        5 -> radius = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("radius", "radius", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"floor_id":1,"x":2} gets through the loop but fails here with missingProperty for
    // "y".
    return Circle(
        floorId = floorId ?: throw Util.missingProperty("floorId", "floor_id", reader),
        x = x ?: throw Util.missingProperty("x", "x", reader),
        y = y ?: throw Util.missingProperty("y", "y", reader),
        lat = lat ?: throw Util.missingProperty("lat", "lat", reader),
        long = long ?: throw Util.missingProperty("long", "lng", reader),
        radius = radius ?: throw Util.missingProperty("radius", "radius", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Circle?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("floor_id")
    intAdapter.toJson(writer, value.floorId)
    writer.name("x")
    doubleAdapter.toJson(writer, value.x)
    writer.name("y")
    doubleAdapter.toJson(writer, value.y)
    writer.name("lat")
    doubleAdapter.toJson(writer, value.lat)
    writer.name("lng")
    doubleAdapter.toJson(writer, value.long)
    writer.name("radius")
    doubleAdapter.toJson(writer, value.radius)
    writer.endObject()
  }
}
