// Stand-in for OkHttp's connection pool: idle connections (idle-since nanoTime) evicted after keep-alive.
package okhttp3.internal.connection

class RealConnectionPool(private val keepAliveNanos: Long) {
    @JvmField
    val idleSince = ArrayList<Long>()

    /** Evicts the longest idle if expired (0), else nanos until it expires; -1 when none. */
    @Synchronized
    fun a(now: Long): Long {
        // Unlike OkHttp's cleanup, ignores the idle-connection limit and in-use connections.
        val oldest = idleSince.minOrNull() ?: return -1L
        if (now - oldest < keepAliveNanos) return keepAliveNanos - (now - oldest)
        idleSince.remove(oldest)
        return 0L
    }
}
