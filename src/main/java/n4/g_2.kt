package n4

/** Event logger: b() hands the queued events [a] to [sink] as one batch. */
class g_2(private val sink: (List<String>) -> Unit) {
    @JvmField
    val a = ArrayList<String>()

    fun b() {
        val batch = ArrayList(a)
        a.clear()
        sink(batch)
    }
}
