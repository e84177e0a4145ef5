package l6

import java.util.concurrent.CopyOnWriteArrayList

fun interface Listener {
    fun a(context: Any?, id: Int)
}

class h_2 {
    @JvmField
    val a = CopyOnWriteArrayList<Listener>()

    fun d() = a.clear()
}

/** An event action; 15 = release: each listener hears the event. */
class c_2(private val kind: Int) {
    fun a(listener: Listener, context: Any?, id: Int) {
        check(kind == 15)
        listener.a(context, id)
    }
}

/** Sends player events to [h]'s listeners for the current context [b]. */
class g_2(@JvmField var b: Any?) {
    @JvmField
    val h = h_2()

    fun c() = b

    fun j(context: Any?, id: Int, action: c_2) {
        for (listener in h.a) action.a(listener, context, id)
    }
}
