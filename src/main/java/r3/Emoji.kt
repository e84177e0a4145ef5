package r3

/** An emoji: its [unicode] and its variants. */
class Emoji(@JvmField val unicode: String, private val variantList: List<Emoji> = emptyList()) {
    fun variants() = variantList
}
