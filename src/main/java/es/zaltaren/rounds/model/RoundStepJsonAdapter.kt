/*
 * Converts RoundStep objects to and from JSON objects whose snake_case keys map onto the class's
 * properties, for example fence_id onto idFence. fromJson reads keys in any order into local
 * variables and skips unknown ones. It also keeps a bit mask recording which of the three Long
 * fields were present, and that mask picks between a direct constructor call and a reflective one.
 * toJson always writes all twelve keys in one fixed order. The delegate adapters come from the
 * Moshi instance once, at construction, and the reflective constructor handle is cached after its
 * first lookup.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import time.HourMinSec
import java.lang.reflect.Constructor

class RoundStepJsonAdapter(moshi: Moshi) : JsonAdapter<RoundStep>() {

    /**
     * Each key's position here is the index selectName returns, so the branch numbers in fromJson
     * depend on this order; reordering or inserting a key means renumbering those branches and the
     * mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id",
            "type",
            "name",
            "fence_id",
            "poi_id",
            "round_id",
            "start",
            "end",
            "description",
            "dwell_time",
            "dwell_out_time",
            "offset")

    /**
     * Used only for id, where a JSON null is rejected in fromJson rather than stored.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "type")

    private val nullableHourMinSecAdapter: JsonAdapter<HourMinSec> =
            moshi.adapter<HourMinSec>(HourMinSec::class.java, emptySet(), "start")

    /**
     * Reads a primitive long, so a JSON null comes back as null and the caller throws; shared by
     * dwell_time, dwell_out_time and offset.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "dwellTime")

    @Volatile
    private var constructorRef: Constructor<RoundStep>? = null

    override fun fromJson(reader: JsonReader): RoundStep {
        var id: String? = null
        var type: String? = null
        var name: String? = null
        var fenceId: String? = null
        var poiId: String? = null
        var roundId: String? = null
        var start: HourMinSec? = null
        var end: HourMinSec? = null
        var description: String? = null
        var dwellTime: Long = 0L
        var dwellOutTime: Long = 0L
        var offset: Long = 0L
        // Bits 9, 10 and 11 (0x200, 0x400, 0x800) match the parameter positions of dwellTime,
        // dwellOutTime and offset; each is cleared when its key is read, so a bit still set marks
        // a value the defaults constructor must supply itself.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values so the reader stays
                    // positioned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null for id throws here; an absent id is caught later, when the
                    // object is built.
                    id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                            "id", reader)
                }
                1 -> type = this.nullableStringAdapter.fromJson(reader)
                2 -> name = this.nullableStringAdapter.fromJson(reader)
                3 -> fenceId = this.nullableStringAdapter.fromJson(reader)
                4 -> poiId = this.nullableStringAdapter.fromJson(reader)
                5 -> roundId = this.nullableStringAdapter.fromJson(reader)
                6 -> start = this.nullableHourMinSecAdapter.fromJson(reader)
                7 -> end = this.nullableHourMinSecAdapter.fromJson(reader)
                8 -> description = this.nullableStringAdapter.fromJson(reader)
                9 -> {
                    dwellTime = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "dwellTime", "dwell_time", reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    dwellOutTime = this.longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("dwellOutTime", "dwell_out_time", reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    offset = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "offset", "offset", reader)
                    mask = mask and 0x800.inv()
                }
            }
        }
        reader.endObject()
        // -3585 is -1 with 0x200, 0x400 and 0x800 (3584 in total) cleared, so this holds only when
        // all three Long keys were read. Example: a payload without offset leaves mask at -1537
        // and takes the reflective branch.
        if (mask == -3585) {
            // All parameters with defaults are set, invoke the constructor directly
            return RoundStep(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    type = type,
                    name = name,
                    idFence = fenceId,
                    poiId = poiId,
                    roundId = roundId,
                    start = start,
                    end = end,
                    description = description,
                    dwellTime = dwellTime,
                    dwellOutTime = dwellOutTime,
                    offset = offset
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<RoundStep> = this.constructorRef ?:
                    RoundStep::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, HourMinSec::class.java,
                            HourMinSec::class.java, String::class.java, Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The 0L placeholders for unread Longs are passed, but their set mask bits tell the
            // Kotlin defaults constructor to substitute the declared defaults; the trailing null
            // fills the marker parameter.
            return localConstructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader), type, name, fenceId, poiId, roundId, start, end, description, dwellTime, dwellOutTime, offset, mask, null)
        }
    }

    /**
     * Every key is written even when its value is null, and whether a null is emitted or dropped
     * is left to the writer's serializeNulls setting. Key names repeat those in options, so a
     * rename must be made in both places.
     */
    override fun toJson(writer: JsonWriter, value: RoundStep?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value.id)
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, value.type)
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value.name)
        writer.name("fence_id")
        this.nullableStringAdapter.toJson(writer, value.idFence)
        writer.name("poi_id")
        this.nullableStringAdapter.toJson(writer, value.poiId)
        writer.name("round_id")
        this.nullableStringAdapter.toJson(writer, value.roundId)
        writer.name("start")
        this.nullableHourMinSecAdapter.toJson(writer, value.start)
        writer.name("end")
        this.nullableHourMinSecAdapter.toJson(writer, value.end)
        writer.name("description")
        this.nullableStringAdapter.toJson(writer, value.description)
        writer.name("dwell_time")
        this.longAdapter.toJson(writer, value.dwellTime)
        writer.name("dwell_out_time")
        this.longAdapter.toJson(writer, value.dwellOutTime)
        writer.name("offset")
        this.longAdapter.toJson(writer, value.offset)
        writer.endObject()
    }

    /**
     * Capacity 31 is exactly the length of the resulting text, so the builder never grows.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("RoundStep").append(')')
    }
}
