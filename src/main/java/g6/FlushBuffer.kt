/*
 * A flush moves all pending items to written in order and clears pending before running the
 * listener, so the listener sees an empty pending list.
 */
package g6

/** Buffers [pending] items until a flush moves them to [written]. */
class FlushBuffer {
    @JvmField
    val pending = ArrayList<Any?>()

    @JvmField
    val written = ArrayList<Any?>()

    fun flush(listener: Runnable) {
        written.addAll(pending)
        pending.clear()
        listener.run()
    }
}
