package n4

/** Event logger: flush() hands the queued events [queue] to [sink] as one batch. */
class EventLogger(private val sink: (List<String>) -> Unit) {
    @JvmField
    val queue = ArrayList<String>()

    fun flush() {
        val batch = ArrayList(queue)
        queue.clear()
        sink(batch)
    }
}
