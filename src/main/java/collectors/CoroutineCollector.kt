/*
 * A guarding collector. It forwards an emit only while it has not been released, and only from a
 * coroutine whose ContinuationInterceptor is the one in the context it was created with.
 */
package collectors

import flow.FlowCollector
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/** Forwards emits to [collector] from the collecting [context] only, and none once released. */
class CoroutineCollector(@JvmField val collector: FlowCollector<Any?>, @JvmField val context: CoroutineContext) :
    FlowCollector<Any?> {
    @JvmField var released = false

    override suspend fun emit(value: Any?) {
        // A different dispatcher, or any emit after releaseIntercepted, throws
        // IllegalStateException and nothing is forwarded.
        check(!released && coroutineContext[ContinuationInterceptor] == context[ContinuationInterceptor])
        collector.emit(value)
    }

    fun releaseIntercepted() {
        released = true
    }
}
