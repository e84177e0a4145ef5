// Stand-in for RecyclerView's item-touch gesture listener: counts the taps it is given.
package androidx.recyclerview.widget

import android.view.GestureDetector
import android.view.MotionEvent

open class b0_2 : GestureDetector.SimpleOnGestureListener() {
    @JvmField
    var taps = 0

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        taps++
        return true
    }
}
