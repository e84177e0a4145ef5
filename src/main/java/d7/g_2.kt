package d7

/** Countdown of [k] steps: a() completes it; b(e) fails and finishes it ([l]). */
class g_2(@JvmField var k: Long, private val listener: (Exception?) -> Unit) {
    @JvmField
    val a = Any()

    @JvmField
    var l = false

    fun a() = listener(null)

    fun b(e: Exception) {
        l = true
        listener(e)
    }
}
