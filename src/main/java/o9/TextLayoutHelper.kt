package o9

import android.graphics.Typeface
import android.widget.TextView

/** Lays out [view]'s text in the last [typeface] it was given. */
class TextLayoutHelper(@JvmField val view: TextView) {
    @JvmField
    var typeface: Typeface? = null

    /** Takes [typeface]; true when it differs from the one held. */
    fun applyTypeface(typeface: Typeface?): Boolean {
        if (typeface == this.typeface) return false
        this.typeface = typeface
        return true
    }

    fun refresh(force: Boolean) {
        if (force || view.typeface != typeface) view.typeface = typeface
    }
}
