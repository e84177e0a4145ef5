package k6

import android.view.Surface

class PlayerInternal

class PlaybackException(message: String) : Exception(message)

/** A player message: [type] and [payload] for [target]. */
class PlayerMessage(@JvmField val target: Target, @JvmField val type: Int, @JvmField val payload: Any?) {
    @JvmField
    var isProcessed = false

    @Synchronized
    fun markAsProcessed(processed: Boolean) {
        isProcessed = processed
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        (this as java.lang.Object).notifyAll()
    }

    fun interface Target {
        fun handleMessage(type: Int, payload: Any?)
    }
}

/** A video listener entry; [listener] hears of the output surface (null when gone). */
class SurfaceListenerEntry(@JvmField val listener: Listener) {
    fun interface Listener {
        fun onSurfaceChanged(surface: Surface?)
    }
}
