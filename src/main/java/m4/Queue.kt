package m4

import com.facebook.LoggingBehavior
import com.facebook.internal.b0_2

/** Where events go: base URL [b], dataset [a], access key [c]. */
class Credentials(@JvmField val a: String, @JvmField val b: String, @JvmField val c: String)

object h_2 {
    /** Codes of an accepted batch (its body is read). */
    @JvmField
    val a = setOf(200, 202)

    @JvmField
    val retry = setOf(429, 503, 504)

    @JvmField
    var c: Credentials? = null

    @JvmField
    var d: MutableList<Map<String, Any?>>? = null

    fun b() = d ?: ArrayList<Map<String, Any?>>().also { d = it }
}

/** Response of a sent batch; kind 0: a retry code queues it again (newest 1000 kept), other refusals drop it. */
class g_2(private val events: List<Map<String, Any?>>, private val kind: Int) {
    fun invoke(body: String?, code: Int) {
        check(kind == 0)
        if (code in h_2.a) return
        if (code in h_2.retry) {
            val queue = h_2.b()
            queue.addAll(0, events)
            if (queue.size > 1000) queue.subList(0, queue.size - 1000).clear()
        } else {
            b0_2.c.s(LoggingBehavior.DEVELOPER_ERRORS, "CAPITransformerWebRequests", "Dropped %d events: %s %s", events.size, code, body)
        }
    }
}
