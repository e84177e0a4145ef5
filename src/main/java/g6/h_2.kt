package g6

/** Buffers [pending] items until a flush moves them to [a]. */
class h_2 {
    @JvmField
    val pending = ArrayList<Any?>()

    @JvmField
    val a = ArrayList<Any?>()

    fun r(listener: Runnable) {
        a.addAll(pending)
        pending.clear()
        listener.run()
    }
}
