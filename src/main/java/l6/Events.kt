package l6

import java.util.concurrent.CopyOnWriteArrayList

fun interface Listener {
    fun onEvent(context: Any?, id: Int)
}

class ListenerSet {
    @JvmField
    val listeners = CopyOnWriteArrayList<Listener>()

    fun clear() = listeners.clear()
}

/** An event action; 15 = release: each listener hears the event. */
class EventAction(private val kind: Int) {
    fun deliver(listener: Listener, context: Any?, id: Int) {
        check(kind == 15)
        listener.onEvent(context, id)
    }
}

/** Sends player events to [listenerSet]'s listeners for the current [context]. */
class EventDispatcher(@JvmField var context: Any?) {
    @JvmField
    val listenerSet = ListenerSet()

    fun currentContext() = context

    fun sendEvent(context: Any?, id: Int, action: EventAction) {
        for (listener in listenerSet.listeners) action.deliver(listener, context, id)
    }
}
