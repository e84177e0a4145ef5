// Stand-in for OkHttp's connection pool: idle connections (idle-since nanoTime) evicted after keep-alive.
package okhttp3.internal.connection

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class RealConnectionPool(private val keepAliveNanos: Long) {
    @JvmField
    val idleSince = ArrayList<Long>()

    /** Evicts the longest idle if expired (0), else nanos until it expires; -1 when none. */
    @Synchronized
    fun a(now: Long): Long {
        val oldest = idleSince.minOrNull() ?: return -1L
        if (now - oldest < keepAliveNanos) return keepAliveNanos - (now - oldest)
        idleSince.remove(oldest)
        return 0L
    }

    companion object {
        @JvmField
        val g = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue())
    }
}
