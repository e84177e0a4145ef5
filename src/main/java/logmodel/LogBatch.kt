package logmodel

import jsonencoding.ObjectEncoder
import org.json.JSONObject
import java.io.Reader

class LogBatch(@JvmField val source: String?, @JvmField val events: List<Any?>) {
    companion object {
        @JvmField val ENCODER = ObjectEncoder { batch, context ->
            batch as LogBatch
            context.add("source", batch.source).add("events", batch.events)
        }
    }
}

class ServerLogResponse(@JvmField val nextRequestWaitMillis: Long) {
    companion object {
        @JvmStatic fun parse(reader: Reader) = ServerLogResponse(JSONObject(reader.readText()).optLong("nextRequestWaitMillis"))
    }
}
