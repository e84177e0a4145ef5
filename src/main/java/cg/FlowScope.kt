/*
 * Collects a scoped flow inside its own coroutine. FlowScopeBlock runs the flow's collect with the
 * scope it is given, and FlowScopeCoroutine passes the block's result on to the caller's
 * continuation. FlowAbortException extends CancellationException, so an abort is handled as
 * cancellation.
 */
package cg

import bg.FlowCollector
import bg.ScopedFlow
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted

/** Thrown by a collector to stop the flow it collects; [owner] is that collector. */
class FlowAbortException(@JvmField val owner: Any?) : CancellationException("Flow was aborted")

/** Collects [flow] into [collector] in the scope it is started in. */
class FlowScopeBlock(
    @JvmField val flow: ScopedFlow<Any?>,
    @JvmField val collector: FlowCollector<Any?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) {
    suspend fun invoke(scope: FlowScopeCoroutine) = flow.collect(scope, collector)
}

/** The scope a block runs in; when the block finishes it resumes the caller's [uCont]. */
class FlowScopeCoroutine(@JvmField val uCont: Continuation<Unit>, override val context: CoroutineContext) :
    Continuation<Unit> {
    /**
     * Resuming through intercepted() sends the caller back through its own dispatcher instead of
     * the thread that finished the block.
     */
    override fun resumeWith(result: Result<Unit>) = uCont.intercepted().resumeWith(result)
}
