package jsonencoding

import android.util.JsonWriter
import encodingerror.EncodeFailureException
import java.io.Writer

/** Writes an object's fields through [JsonEncodingContext.add]. */
fun interface ObjectEncoder {
    fun encode(value: Any, context: JsonEncodingContext)
}

/** Turns a value into its JSON string form. */
fun interface ValueEncoder {
    fun encode(value: Any): String
}

class JsonEncoderConfig(
    @JvmField val objectEncoders: Map<Class<*>, ObjectEncoder>,
    @JvmField val valueEncoders: Map<Class<*>, ValueEncoder> = emptyMap(),
    @JvmField val fallbackEncoder: ObjectEncoder = ObjectEncoder { v, _ -> throw EncodeFailureException("No encoder for ${v.javaClass}") },
    @JvmField val ignoreNullValues: Boolean = true
)

/** Streams values as JSON; the outermost object stays open until [finishNesting]. */
class JsonEncodingContext(
    writer: Writer,
    private val objectEncoders: Map<Class<*>, ObjectEncoder>,
    private val valueEncoders: Map<Class<*>, ValueEncoder>,
    private val fallbackEncoder: ObjectEncoder,
    private val ignoreNullValues: Boolean
) {
    @JvmField val jsonWriter = JsonWriter(writer)
    private var open = 0

    fun write(value: Any?): JsonEncodingContext {
        when (value) {
            null -> jsonWriter.nullValue()
            is String -> jsonWriter.value(value)
            is Boolean -> jsonWriter.value(value)
            is Number -> jsonWriter.value(value)
            is Iterable<*> -> { jsonWriter.beginArray(); value.forEach { nested(it) }; jsonWriter.endArray() }
            is Map<*, *> -> { jsonWriter.beginObject(); open++; value.forEach { (k, v) -> add(k.toString(), v) }; close(open - 1) }
            else -> {
                val valueEncoder = valueEncoders[value.javaClass]
                if (valueEncoder != null) jsonWriter.value(valueEncoder.encode(value)) else {
                    jsonWriter.beginObject(); open++
                    (objectEncoders[value.javaClass] ?: fallbackEncoder).encode(value, this)
                }
            }
        }
        return this
    }

    fun add(name: String, value: Any?): JsonEncodingContext {
        if (value == null && ignoreNullValues) return this
        jsonWriter.name(name)
        nested(value)
        return this
    }

    fun finishNesting() = close(0)

    private fun nested(value: Any?) {
        val depth = open
        write(value)
        close(depth)
    }

    private fun close(depth: Int) {
        while (open > depth) { jsonWriter.endObject(); open-- }
    }
}
