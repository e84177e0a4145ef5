package p3

import java.util.regex.Pattern

fun interface Category {
    fun a(): List<r3.a_2>
}

/** Emoji manager: [a] maps unicode to emoji, [c] matches any of them. */
class a_2(@JvmField val b: List<Category>) {
    @JvmField
    val a = HashMap<String, r3.a_2>()

    @JvmField
    var c: Pattern? = null

    companion object {
        /** Longer terms first, so no term is shadowed by its prefix. */
        @JvmField
        val k = Comparator<String> { x, y -> y.length - x.length }
    }
}
