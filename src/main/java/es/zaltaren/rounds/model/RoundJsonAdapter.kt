/*
 * Converts Round objects to and from JSON objects with snake_case keys, passing each value to a
 * Moshi adapter obtained once when the adapter is built. Reading walks the object key by key and
 * matches names against a fixed option table whose positions drive the when branches. It also
 * records in a bitmask which defaulted properties were seen. After the object closes, the mask
 * decides between calling Round's constructor directly and calling a reflected defaults
 * constructor, which is looked up once and cached. Writing emits all twelve keys in the same order
 * as the option table.
 */
package es.zaltaren.rounds.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import time.HourMinSec

class RoundJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Round>() {
    /**
     * The position of each name in this list is the index selectName returns, so the when branches
     * in fromJson must stay in the same order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id", "organization_id", "name", "description",
            "offset", "dwell_time", "dwell_out_time", "custom_fields",
            "start", "end", "offset_start", "offset_end",
        )

    /**
     * Shared by id, organization_id and name; fromJson rejects a null result from it for each of
     * the three.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "offset")
    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(
            com.squareup.moshi.Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
            emptySet(), "customFields",
        )
    private val nullableHourMinSecAdapter: JsonAdapter<HourMinSec?> =
        moshi.adapter(HourMinSec::class.java, emptySet(), "start")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "offsetStart")

    override fun fromJson(reader: JsonReader): Round {
        reader.beginObject()

        var id: String? = null
        var organizationId: String? = null
        var name: String? = null
        var description: String? = null
        // These zero placeholders reach Round only on the reflective path, where a still-set mask
        // bit makes the constructor use its default instead.
        var offset: Long = 0L
        var dwellTime: Long = 0L
        var dwellOutTime: Long = 0L
        var customFields: Map<String, String>? = null
        var start: HourMinSec? = null
        var end: HourMinSec? = null
        var offsetStart: Int = 0
        var offsetEnd: Int = 0

        // Each cleared bit marks a property with a default value that was present in the JSON
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with a null value fails here at once with unexpectedNull, while a
                // key that is absent is caught after the loop by missingProperty.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> organizationId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("organizationId", "organization_id", reader)
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                // description is nullable and has no mask bit, so a null value and a missing key
                // both leave it null.
                3 -> description = nullableStringAdapter.fromJson(reader)
                4 -> {
                    offset = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offset", "offset", reader)
                    // The bit value is 1 shl the parameter position: offset is the fifth parameter
                    // (index 4), so its bit is 0x10, and offset_start and offset_end at indexes 10
                    // and 11 use 0x400 and 0x800.
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    dwellTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dwellTime", "dwell_time", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    dwellOutTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dwellOutTime", "dwell_out_time", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    customFields = mapOfStringStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("customFields", "custom_fields", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                // start and end clear no bit, so whether they appear has no effect on which
                // constructor is chosen.
                8 -> {
                    start = nullableHourMinSecAdapter.fromJson(reader)
                }
                9 -> {
                    end = nullableHourMinSecAdapter.fromJson(reader)
                }
                10 -> {
                    offsetStart = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("offsetStart", "offset_start", reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    offsetEnd = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("offsetEnd", "offset_end", reader)
                    mask0 = mask0 and 0x800.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // All properties with defaults were present, so the primary constructor can be used
        if (mask0 == 0xfffff30f.toInt()) {
            return Round(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                organizationId = organizationId
                    ?: throw Util.missingProperty("organizationId", "organization_id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                description = description,
                offset = offset,
                dwellTime = dwellTime,
                dwellOutTime = dwellOutTime,
                customFields = customFields as Map<String, String>,
                start = start,
                end = end,
                offsetStart = offsetStart,
                offsetEnd = offsetEnd,
            )
        }

        // Otherwise the synthetic defaults constructor fills in the missing values
        val constructor = this.constructorRef ?: run {
            // The three Int parameters are offsetStart, offsetEnd and the mask, followed by the
            // marker type that singles out the defaults constructor.
            val c = Round::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.java,
                Long::class.java,
                Long::class.java,
                Map::class.java,
                HourMinSec::class.java,
                HourMinSec::class.java,
                Int::class.java,
                Int::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            // Concurrent first calls may each do the lookup; the volatile field publishes
            // whichever result is written last.
            this.constructorRef = c
            c
        }

        // mask0 fills the mask slot and null fills the marker slot; each bit still set makes Round
        // replace the passed placeholder with its default.
        return constructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            organizationId ?: throw Util.missingProperty("organizationId", "organization_id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            description,
            offset,
            dwellTime,
            dwellOutTime,
            customFields,
            start,
            end,
            offsetStart,
            offsetEnd,
            mask0,
            null,
        )
    }

    /**
     * Every property is written, including defaulted ones, so output read back by fromJson
     * satisfies the full mask and takes the primary constructor path.
     */
    override fun toJson(writer: JsonWriter, value: Round?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("organization_id")
        stringAdapter.toJson(writer, value.organizationId)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("offset")
        longAdapter.toJson(writer, value.offset)
        writer.name("dwell_time")
        longAdapter.toJson(writer, value.dwellTime)
        writer.name("dwell_out_time")
        longAdapter.toJson(writer, value.dwellOutTime)
        writer.name("custom_fields")
        mapOfStringStringAdapter.toJson(writer, value.customFields)
        writer.name("start")
        nullableHourMinSecAdapter.toJson(writer, value.start)
        writer.name("end")
        nullableHourMinSecAdapter.toJson(writer, value.end)
        writer.name("offset_start")
        intAdapter.toJson(writer, value.offsetStart)
        writer.name("offset_end")
        intAdapter.toJson(writer, value.offsetEnd)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Round)"

    /**
     * Holds the cached reflective constructor; it stays null until the first read that has
     * defaulted properties missing.
     */
    @Volatile
    private var constructorRef: Constructor<Round>? = null
}
