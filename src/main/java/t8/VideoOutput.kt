package t8

import android.graphics.SurfaceTexture
import android.view.Surface
import java.util.concurrent.CopyOnWriteArrayList

/** The video output: its [listeners], [surfaceTexture] and [surface]. */
class VideoOutput {
    @JvmField
    val listeners = CopyOnWriteArrayList<k6.SurfaceListenerEntry>()

    @JvmField
    var surfaceTexture: SurfaceTexture? = null

    @JvmField
    var surface: Surface? = null
}
