// Stand-in for the WebView support library's boundary interfaces (the calls the app makes into WebView).
package org.chromium.support_lib_boundary

import android.net.Uri
import android.webkit.WebView
import java.lang.reflect.InvocationHandler
import java.util.concurrent.Callable

interface IsomorphicObjectBoundaryInterface {
    fun getOrCreatePeer(creator: Callable<Any?>): Any?
}

/**
 * Unlike the support library's, lacks postMessage.
 */
interface JsReplyProxyBoundaryInterface : IsomorphicObjectBoundaryInterface

interface WebMessageBoundaryInterface {
    fun getData(): String?
    fun getPorts(): Array<InvocationHandler>
    fun getMessagePayload(): InvocationHandler?
}

interface WebMessagePayloadBoundaryInterface {
    fun getType(): Int
    fun getAsString(): String?
    fun getAsArrayBuffer(): ByteArray?
}

/**
 * Empty; the support library's port posts, closes and sets callbacks.
 */
interface WebMessagePortBoundaryInterface

interface WebMessageListenerBoundaryInterface {
    fun onPostMessage(view: WebView, message: InvocationHandler, sourceOrigin: Uri, isMainFrame: Boolean, reply: InvocationHandler?)
    fun getSupportedFeatures(): Array<String>?
}
