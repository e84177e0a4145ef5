/*
 * Carries a message that a WebView received to a MessageListener, together with its origin, a
 * main-frame flag and a reply proxy.
 */
package webmessage

import android.net.Uri
import android.webkit.WebView
import app.delegate.PeerProxy
import compat.PortHolder

fun interface MessageListener {
    fun onPostMessage(view: WebView, message: WebMessageData, sourceOrigin: Uri, isMainFrame: Boolean, replyProxy: PeerProxy)
}

/**
 * The private constructor is reached only through the two below, so at most one of data and
 * arrayBuffer is non-null.
 */
class WebMessageData private constructor(
    @JvmField val data: String?, @JvmField val arrayBuffer: ByteArray?, @JvmField val ports: Array<PortHolder?>?,
) {
    constructor(data: String?, ports: Array<PortHolder?>?) : this(data, null, ports)
    constructor(arrayBuffer: ByteArray?, ports: Array<PortHolder?>?) : this(null, arrayBuffer, ports)
}
