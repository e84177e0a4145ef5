package json

import org.json.JSONObject
import org.json.JSONTokener

/** A JSON value: an org.json object or array, a primitive or [JSONObject.NULL]. */
open class JsonElementWrapper(@JvmField val value: Any?) {
    fun asObjectNode(): JsonObjectNode =
        this as? JsonObjectNode ?: throw IllegalStateException("Not a JSON Object: $value")

    override fun toString() = value.toString()
}

class JsonObjectNode(@JvmField val obj: JSONObject = JSONObject()) : JsonElementWrapper(obj) {
    fun put(key: String, value: Any?) {
        obj.put(key, (if (value is JsonElementWrapper) value.value else value) ?: JSONObject.NULL)
    }
}

class JsonBuilder {
    fun <T> parse(type: Class<T>, json: String?): T? {
        if (json == null) return null
        val value = JSONTokener(json).nextValue()
        return type.cast(if (value is JSONObject) JsonObjectNode(value) else JsonElementWrapper(value))
    }
}
