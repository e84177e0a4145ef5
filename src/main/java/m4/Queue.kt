package m4

import com.facebook.LoggingBehavior
import com.facebook.internal.b0_2

/** Where events go: [baseUrl], [datasetId], [accessKey]. */
class Credentials(@JvmField val datasetId: String, @JvmField val baseUrl: String, @JvmField val accessKey: String)

object EventQueue {
    /** Codes of an accepted batch (its body is read). */
    @JvmField
    val acceptedCodes = setOf(200, 202)

    @JvmField
    val retry = setOf(429, 503, 504)

    @JvmField
    var credentials: Credentials? = null

    @JvmField
    var pending: MutableList<Map<String, Any?>>? = null

    fun events() = pending ?: ArrayList<Map<String, Any?>>().also { pending = it }
}

/** Response of a sent batch; kind 0: a retry code queues it again (newest 1000 kept), other refusals drop it. */
class ResponseHandler(private val events: List<Map<String, Any?>>, private val kind: Int) {
    fun invoke(body: String?, code: Int) {
        check(kind == 0)
        if (code in EventQueue.acceptedCodes) return
        if (code in EventQueue.retry) {
            val queue = EventQueue.events()
            queue.addAll(0, events)
            if (queue.size > 1000) queue.subList(0, queue.size - 1000).clear()
        } else {
            b0_2.c.s(LoggingBehavior.DEVELOPER_ERRORS, "CAPITransformerWebRequests", "Dropped %d events: %s %s", events.size, code, body)
        }
    }
}
