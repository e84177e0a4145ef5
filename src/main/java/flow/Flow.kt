/*
 * Defines a cold flow and its collector, plus FlowAdapter, which passes every emitted value
 * unchanged to the collector it wraps.
 */
package flow

interface Flow<out T> {
    suspend fun collect(collector: FlowCollector<T>)
}

interface FlowCollector<in T> {
    suspend fun emit(value: T)
}

class FlowAdapter(@JvmField val collector: FlowCollector<Any?>, @JvmField val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = collector.emit(value)
}
