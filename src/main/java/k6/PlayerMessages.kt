package k6

import android.view.Surface

class m0_2

class n_2(message: String) : Exception(message)

/** A player message: [d] and payload [e] for target [a]. */
class i2_2(@JvmField val a: Target, @JvmField val d: Int, @JvmField val e: Any?) {
    @JvmField
    var isProcessed = false

    @Synchronized
    fun b(processed: Boolean) {
        isProcessed = processed
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        (this as java.lang.Object).notifyAll()
    }

    fun interface Target {
        fun b(type: Int, payload: Any?)
    }
}

/** A video listener entry; [listener] hears of the output surface (null when gone). */
class SurfaceListenerEntry(@JvmField val listener: Listener) {
    fun interface Listener {
        fun onSurfaceChanged(surface: Surface?)
    }
}
