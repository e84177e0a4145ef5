/*
 * Defines cold flows and collectors, plus a forwarding collector that makes an abort sticky. Once
 * downstream throws FlowAbortException, the exception is stored in the shared reference and
 * rethrown at the start of every later emit, before downstream is called again.
 */
package bg

import cg.FlowAbortException
import cg.FlowScopeCoroutine
import kotlin.jvm.internal.Ref

interface FlowCollector<in T> {
    suspend fun emit(value: T)
}

interface Flow<out T> {
    suspend fun collect(collector: FlowCollector<T>)
}

interface ValueFlow<out T> : Flow<T> {
    val value: T
}

interface ValueFlowSource<out T> : ValueFlow<T>

/** A flow collected inside its own coroutine [scope]. */
interface ScopedFlow<out T> {
    suspend fun collect(scope: FlowScopeCoroutine, collector: FlowCollector<T>)
}

/**
 * Passes each value to [downstream]. An abort it sees is kept in [ref], so an upstream that swallows it
 * and keeps emitting gets it again.
 */
class ForwardingCollector(@JvmField val ref: Ref.ObjectRef<Any?>, @JvmField val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        (ref.element as FlowAbortException?)?.let { throw it }
        try {
            downstream.emit(value)
        } catch (e: FlowAbortException) {
            // The exception is stored before rethrowing, so if the upstream catches this throw and
            // emits again, the next emit fails at the first check.
            ref.element = e
            throw e
        }
    }
}
