package t8

import android.graphics.SurfaceTexture
import android.view.Surface
import java.util.concurrent.CopyOnWriteArrayList

/** The video output: its listeners [b], texture [i] and surface [j]. */
class k_2 {
    @JvmField
    val b = CopyOnWriteArrayList<k6.d0_2>()

    @JvmField
    var i: SurfaceTexture? = null

    @JvmField
    var j: Surface? = null
}
