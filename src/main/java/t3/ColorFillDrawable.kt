package t3

import android.graphics.drawable.ColorDrawable

/** A drawable filling its bounds with one color. */
class ColorFillDrawable(color: Int) : ColorDrawable(color)
