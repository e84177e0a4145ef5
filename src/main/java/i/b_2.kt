package i

/** An animator whose current value is [a]. */
class b_2(@JvmField var a: Float) {
    fun c(value: Float) {
        a = value
    }
}
