package u4

import cg.FlowScopeBlock
import cg.FlowScopeCoroutine
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

object CoroutineStarts {
    /** Runs [block] on this thread with [coroutine] as its completion; its result, or COROUTINE_SUSPENDED. */
    @JvmStatic
    fun startUndispatchedOrReturn(coroutine: FlowScopeCoroutine, receiver: FlowScopeCoroutine, block: FlowScopeBlock): Any? {
        val start: suspend FlowScopeCoroutine.() -> Unit = { block.invoke(this) }
        return start.startCoroutineUninterceptedOrReturn(receiver, coroutine)
    }
}
