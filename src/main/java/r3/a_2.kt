package r3

/** An emoji: its unicode [b] and its variants. */
class a_2(@JvmField val b: String, private val variants: List<a_2> = emptyList()) {
    fun a() = variants
}
