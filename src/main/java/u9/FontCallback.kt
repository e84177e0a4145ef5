/*
 * Declares a single-method callback that receives a Typeface, which may be null.
 */
package u9

import android.graphics.Typeface

interface FontCallback {
    fun onFontLoaded(typeface: Typeface?)
}
