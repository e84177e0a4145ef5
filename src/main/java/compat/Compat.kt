/*
 * Helpers for building ContentInfo: a sink interface, a wrapper around ContentInfoImpl, and static
 * pass-throughs to ContentInfo.Builder. PortHolder is a Runnable that either only holds a message
 * port, or executes an ApiCall and reports the result to a CallbackFactory.
 */
package compat

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import app.delegate.ContentInfoImpl
import callbacks.CallbackFactory
import com.vungle.warren.ApiCall
import java.io.IOException
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface

interface ContentSink {
    fun build(): ContentInfoWrapper
    fun setFlags(flags: Int)
    fun setExtras(extras: Bundle)
    fun setLinkUri(linkUri: Uri)
}

class ContentInfoWrapper(@JvmField val compat: ContentInfoImpl)

object ContentInfoUtil {
    fun createBuilder(clip: ClipData, source: Int) = ContentInfo.Builder(clip, source)

    fun setFlags(builder: ContentInfo.Builder, flags: Int) = builder.setFlags(flags)

    fun setExtras(builder: ContentInfo.Builder, extras: Bundle?) = builder.setExtras(extras)

    fun setLinkUri(builder: ContentInfo.Builder, linkUri: Uri?) = builder.setLinkUri(linkUri)
}

/** Kind 7 holds a message [port]; kind 13 runs [call] and reports to [callback]. */
class PortHolder(
    @JvmField val call: ApiCall?, @JvmField var cancelled: Boolean, @JvmField val callback: CallbackFactory?,
    @JvmField val kind: Int,
) : Runnable {
    /**
     * Builds a holder with no call, so run returns immediately. The marker byte only selects this
     * constructor.
     */
    constructor(kind: Int, marker: Byte) : this(null, false, null, kind)

    @JvmField var port: WebMessagePortBoundaryInterface? = null

    override fun run() {
        // cancelled is checked once, before execute, so setting it afterwards does not stop a call
        // that is already running.
        if (call == null || cancelled) return
        try {
            callback?.onResponse(call.execute())
        } catch (e: IOException) {
            // Only IOException reaches onFailure; any other exception propagates out of run.
            callback?.onFailure(e)
        }
    }
}
