package p3

import java.util.regex.Pattern

fun interface Category {
    fun emojis(): List<r3.Emoji>
}

/** Emoji manager: [emojiMap] maps unicode to emoji, [pattern] matches any of them. */
class EmojiManager(@JvmField val categories: List<Category>) {
    @JvmField
    val emojiMap = HashMap<String, r3.Emoji>()

    @JvmField
    var pattern: Pattern? = null

    companion object {
        /** Longer terms first, so no term is shadowed by its prefix. */
        @JvmField
        val longestFirst = Comparator<String> { x, y -> y.length - x.length }
    }
}
