/*
 * Wraps one untyped delegate object and implements many unrelated interfaces by casting that
 * delegate to whatever type each called method needs. Each secondary constructor builds a
 * particular delegate and pairs it with a fixed type code. Callers may invoke only the methods
 * that match the delegate they constructed with, because every override casts [delegate] without
 * checking and a mismatch throws. The type field is read only in collect and onErrorResponse,
 * where it picks a branch; elsewhere the cast alone decides what happens. run and buildRequest
 * share the bundle keys action_extra, extra_body and extra_urls, so requests built by one are
 * decoded by the other.
 */
package app.delegate

import analytics.AnalyticsLogger
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.webkit.WebView
import androidx.emoji2.text.u_2
import boundary.BoundaryProxy
import bridge.ErrorCallbackTarget
import callbacks.CallbackFactory
import collectors.CoroutineCollector
import com.adcolony.sdk.k2_2
import com.applovin.impl.su
import com.ayetstudios.publishersdk.AyetSdk
import com.ayetstudios.publishersdk.messages.VideoResponseMessage
import com.ayetstudios.publishersdk.models.VastTagReqData
import com.facebook.internal.k0_2
import com.facebook.r
import com.vungle.warren.VungleApiClient
import com.vungle.warren.model.f_2
import com.vungle.warren.x1_2
import compat.ContentInfoUtil
import compat.ContentInfoWrapper
import compat.ContentSink
import compat.PortHolder
import database.DatabaseCallback
import deeplink.RequestSource
import factory.ValueSource
import flow.Flow
import flow.FlowAdapter
import flow.FlowCollector
import holder.ValueHolder
import inputcontent.ClipContentCompat
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import jobs.TaskHolder
import jobs.TaskRequest
import jobs.TaskSource
import json.JsonBuilder
import json.JsonElementWrapper
import json.JsonObjectNode
import kotlin.coroutines.coroutineContext
import network.ErrorEvent
import network.PeerHandle
import offers.ResultHandler
import offers.ResultHolder
import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.json.JSONException
import peers.PeerFactory
import persistence.RecordStoreException
import providers.ContextProvider
import reflection.DataSource
import reporting.ErrorListener
import reporting.ErrorReportingRequest
import reporting.ErrorReportingTask
import reporting.ErrorSink
import reporting.ErrorUtil
import reporting.ReportContext
import reporting.ReporterHolder
import sqlite.ConfigResult
import sqlite.ConfigSource
import sqliteframework.DatabaseConfig
import unnamed.NamedProvider
import unnamed.NamedSource
import util.ArrayUtil
import webmessage.MessageListener
import webmessage.WebMessageData

/**
 * Forwards each interface call to [delegate]; [type] selects which role the delegate plays.
 */
class DelegatingAdapter(
    @JvmField var delegate: Any?, @JvmField val type: Int,
) :
    WebMessageListenerBoundaryInterface,
    ContentSink,
    Flow<Any?>,
    ConfigSource,
    ValueSource,
    NamedProvider,
    DataSource,
    TaskSource,
    NamedSource,
    RequestSource,
    PeerHandle
{

    companion object {
        const val DEFAULT_TYPE = 0

        /**
         * Packs the action code, body and urls into extras under the same keys that run() reads
         * back, so a request built here with action 0 to 3 selects the matching branch there.
         */
        @JvmStatic
        fun buildRequest(body: String?, action: Int, priority: Int, urls: Array<String?>?): TaskRequest {
            val extras = Bundle()
            extras.putInt("action_extra", action)
            extras.putString("extra_body", body)
            extras.putStringArray("extra_urls", urls)

            // The tag "q", updateCurrent, retryDelay, retryPolicy and maxAttempts are the same for
            // every request; only extras and priority come from the caller.
            return TaskRequest("q").apply {
                updateCurrent = false
                this.extras = extras
                retryDelay = 2000L
                retryPolicy = 1
                this.priority = priority
                maxAttempts = 5
            }
        }

        // Gaming dialogs are served from the fb.gg host, all others from the default dialog host.
        private fun buildShareUri(dialogType: String?, parameters: Bundle?): Uri {
            // A null bundle is replaced with an empty one, so the dialog builder always receives a
            // Bundle.
            val parameters = parameters ?: Bundle()
            // Each value from ArrayUtil.ordinals(2) becomes a gaming dialog name: 1 gives
            // "context_choose", 2 gives "join_tournament", and any other value throws
            // NullPointerException.
            val ordinals = ArrayUtil.ordinals(2)
            val gamingDialogs = ArrayList<String>(ordinals.size)
            for (ordinal in ordinals) {
                val dialogName: String = if (ordinal != 1) {
                    if (ordinal != 2) {
                        throw NullPointerException()
                    }
                    "join_tournament"
                } else {
                    "context_choose"
                }
                gamingDialogs.add(dialogName)
            }

            // Example: "join_tournament" builds host fb.gg with path /dialog/join_tournament,
            // while "share" takes the else branch; a null dialogType is not in the list, so it
            // also takes the else branch and the path ends in "/dialog/null".
            return if (gamingDialogs.contains(dialogType)) {
                k0_2.a(
                    "fb.gg",
                    "/dialog/$dialogType", parameters
                )
            } else {
                k0_2.a(
                    k0_2.p(), r.e() + "/dialog/" + dialogType,
                    parameters
                )
            }
        }

    }

    // Stores the built dialog Uri as the delegate with type code 10.
    constructor(dialogType: String?, parameters: Bundle?) : this(
        buildShareUri(dialogType, parameters), 10
    )

    // On API 25 (N_MR1) and above the content is wrapped in ClipContentCompat, below that in u_2;
    // both receive the same three arguments and type 13.
    constructor(contentUri: Uri?, description: ClipDescription?, linkUri: Uri?) : this(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ClipContentCompat(contentUri, description, linkUri)
        } else {
            u_2(contentUri, description, linkUri)
        }, 13
    )

    // setAccessible runs after the primary constructor has stored the field, so later reflective
    // access through the delegate can reach non-public fields.
    constructor(field: Field) : this(field, 19) {
        field.isAccessible = true
    }

    // Holds a suspend collector block under type 7; collect() treats any type other than 6 as this
    // block form.
    constructor(block: suspend FlowCollector<Any?>.() -> Unit) : this(
        block, 7
    )

    // Type 20 gets a ValueHolder, which dispatch() later casts; every other type gets an empty
    // ConcurrentHashMap.
    constructor(type: Int) : this(when (type) {
        20 -> ValueHolder(7, 0.toByte())
        else -> ConcurrentHashMap<Any, Any>()
    }, type)

    // The flag is ignored and the delegate starts null, so methods that cast it to a non-null type
    // throw until delegate is assigned.
    constructor(type: Int, flag: Boolean) : this(null, type)

    // Creates a ContentInfo.Builder from the clip and source under type 1; build, setFlags,
    // setExtras and setLinkUri all act on that builder.
    constructor(label: ClipData, source: Int) : this(
        ContentInfoUtil.createBuilder(label, source), 1
    )

    // Calls the stored no-argument constructor. InstantiationException is rethrown as a
    // RuntimeException. An InvocationTargetException is unwrapped, so the RuntimeException carries
    // the constructor's own exception. IllegalAccessException becomes an AssertionError.
    override fun construct(): Any? = try {
        (delegate as Constructor<*>).newInstance()
    } catch (e: InstantiationException) {
        throw RuntimeException("Failed to invoke $delegate with no args", e)
    } catch (e: InvocationTargetException) {
        throw RuntimeException("Failed to invoke $delegate with no args", e.targetException)
    } catch (e: IllegalAccessException) {
        throw AssertionError(e)
    }

    // With store false nothing is written, but the cast still runs and throws if the delegate is
    // not a ValueHolder.
    fun dispatch(value: Int, store: Boolean) {
        val holder = delegate as ValueHolder
        if (store) {
            holder.setValue(value)
        }
    }


    // Builds the platform ContentInfo from the builder and wraps it first in ContentInfoImpl, then
    // in ContentInfoWrapper.
    override fun build(): ContentInfoWrapper =
        ContentInfoWrapper(ContentInfoImpl((delegate as ContentInfo.Builder).build()))

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Type 6 means the delegate is itself a Flow, and collection is forwarded through a
        // FlowAdapter around the caller's collector; any other type treats the delegate as a
        // suspend block.
        if (type == 6) {
            (delegate as Flow<Any?>).collect(FlowAdapter(collector, 0))
        }
        else {
            // The collector is wrapped with the current coroutine context before the block runs.
            // releaseIntercepted sits in finally, so it runs even when the block throws or is
            // cancelled.
            val collector = CoroutineCollector(collector, coroutineContext)
            try {
                (delegate as suspend FlowCollector<Any?>.() -> Unit).invoke(collector)
            } finally {
                collector.releaseIntercepted()
            }
        }
    }

    override fun setFlags(flags: Int) {
        ContentInfoUtil.setFlags((delegate as ContentInfo.Builder), flags)
    }

    // The checks run in the order callback, context, name, so when several values are missing the
    // callback message is the one thrown. An empty name fails just like a null one, because
    // TextUtils.isEmpty covers both.
    override fun create(configuration: k2_2): ConfigResult {
        val context = delegate as Context?
        val name = configuration.c as String?
        val callback = configuration.d as DatabaseCallback?
        if (callback == null) {
            throw IllegalArgumentException("Must set a callback to create the configuration.")
        }
        if (context == null) {
            throw IllegalArgumentException("Must set a non-null context to create the configuration.")
        }
        if (TextUtils.isEmpty(name)) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        // A fresh k2_2 is built from the checked values with true as its last argument, and the
        // DatabaseConfig is filled from that new instance rather than from configuration.
        val noBackupConfiguration = k2_2(context, name, callback, true)
        return DatabaseConfig(
            noBackupConfiguration.b as Context, noBackupConfiguration.c as String,
            noBackupConfiguration.d as DatabaseCallback, noBackupConfiguration.a
        )
    }

    // Reads the package name from the Context returned by the provider; if that name is null, the
    // elvis throws NullPointerException.
    override fun get(): Any? {
        return ((delegate as ContextProvider).get() as Context).packageName
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
    }

    // Always reports the same two feature names, whatever the delegate is.
    override fun getSupportedFeatures(): Array<String>? {
        return arrayOf(
            "WEB_MESSAGE_LISTENER",
            "WEB_MESSAGE_ARRAY_BUFFER"
        )
    }

    // Types 23 and 24 print the stack trace and report code 0. Type 25 reports -9 without
    // printing. Type 26 reaches its listener through a chain of objects. Every other type,
    // including 0, sends -9 with ErrorUtil.describe. In the 23 to 26 branches, the "" + message
    // concatenation turns a null message into the text "null".
    override fun onErrorResponse(error: ErrorEvent) {
        when (type) {
            23 -> {
                error.printStackTrace()
                (delegate as ErrorReportingTask).errorListener.onError(0, "" + error.message)
            }
            24 -> {
                error.printStackTrace()
                (delegate as ErrorReportingRequest).errorListener.onError(0, "" + error.message)
            }
            25 -> {
                (delegate as ErrorCallbackTarget).onError(-9, "" + error.message)
            }
            26 -> {
                // The listener sits two levels down: the ReportContext's adapter, then that
                // adapter's delegate cast to ReporterHolder, whose errorListener is cast to
                // ErrorListener.
                val adapter = (delegate as ReportContext).adapter
                val message = "" + error.message
                ((adapter.delegate as ReporterHolder).errorListener as ErrorListener).onError(0, message)
            }
            else -> {
                (delegate as ErrorSink).onError(-9, ErrorUtil.describe(error.message))
            }
        }
    }

    // Dispatches on the action_extra value written by buildRequest. A missing key reads as -1 and,
    // like any unknown action, falls through to return 0. Actions 1 and 2 return 2 only when some
    // pings failed, and action 0 can throw instead of returning.
    override fun run(bundle: Bundle, jobRunner: x1_2): Int {
        val holder = delegate as TaskHolder
        val store = holder.repository

        when (bundle.getInt("action_extra", -1)) {
            0 -> { // Send the request body to the API
                val body: String? = bundle.getString("extra_body")
                // The body is parsed before the client check, so a parse failure surfaces even
                // when the client is not configured.
                val jo = (JsonBuilder().parse(JsonElementWrapper::class.java, body) as JsonElementWrapper).asObjectNode()

                val apiClient = holder.apiClient
                // Without apiClient.h the job throws instead of queuing a call.
                if (apiClient.h == null) {
                    throw IllegalStateException("API Client not configured yet! Must call /config first.")
                } else {
                    // The keys device, app, request and user are always set; "ext" is added only
                    // when apiClient.d() returns non-null.
                    val obj = JsonObjectNode()
                    obj.put("device", apiClient.c(false))
                    obj.put("app", apiClient.m)
                    obj.put("request", jo)
                    obj.put("user", apiClient.g())
                    val extUserObj = apiClient.d()
                    if (extUserObj != null) {
                        obj.put("ext", extUserObj)
                    }

                    // The call is handed to its own executor inside a PortHolder with a type-26
                    // callback, so run returns 0 without waiting for a response.
                    val call = apiClient.c.b(VungleApiClient.A, apiClient.h, obj)
                    val logErrorCallback = CallbackFactory(26)
                    val port = PortHolder(call, false, logErrorCallback, 13)
                    call.executor.execute(port)
                }
            }
            1 -> { // Ping the given urls
                val urls: Array<String>? = bundle.getStringArray("extra_urls")
                if (urls != null) {
                    // pingUrls returns the urls that failed. An empty result falls through to
                    // return 0, and a null array means there is nothing to ping.
                    val failedUrls = holder.pingUrls(urls)
                    if (failedUrls.isNotEmpty()) {
                        // put the failed urls back and retry
                        bundle.putStringArray("extra_urls", failedUrls)
                        return 2
                    }
                }
            }
            2 -> { // Send saved urls
                var urls: Array<String>
                // The a value of every stored f_2 record is gathered; a null or empty list skips
                // pinging and leaves an empty array.
                val urlsRecord = store.loadAll(f_2::class.java).get() as List<*>?

                if (urlsRecord != null && urlsRecord.isNotEmpty()) {
                    urls = Array(urlsRecord.size) {
                        (urlsRecord[it] as f_2).a
                    }
                    // urls is reassigned to the failures only, so urls that pinged successfully
                    // are not put back into the bundle.
                    urls = holder.pingUrls(urls)
                } else {
                    urls = arrayOf()
                }

                if (urls.isNotEmpty()) {
                    // put the failed urls back and retry
                    bundle.putStringArray("extra_urls", urls)
                    return 2
                }
            }
            3 -> { // Store Vungle urls in the db for later pinging
                val urls = bundle.getStringArray("extra_urls")
                urls?.forEach { url ->
                    var host = ""
                    try {
                        host = URL(url).host.lowercase(Locale.getDefault())
                    } catch (e: MalformedURLException) {
                        Log.e("k", e.message)
                    }

                    if (host.contains(".vungle.com")) {
                        try {
                            store.save(f_2(url))
                        } catch (e: RecordStoreException) {
                            // A RecordStoreException for one url does not stop the loop over the
                            // remaining urls.
                            su.z("Can't save failed to ping URL : ", url, "e")
                        }
                    }
                }
            }

        }

        return 0
    }

    // Only status 2 sends the deeplinkSuccess event, with no parameters; every other status is
    // ignored.
    override fun onStatusChanged(status: Int) {
        if (status == 2) {
            (delegate as AnalyticsLogger).sendEvent("deeplinkSuccess", null)
        }
    }

    // Converts the raw boundary message into a WebMessageData and forwards it to the delegate
    // MessageListener along with a reply peer. Messages whose payload type is neither 0 nor 1 are
    // dropped without calling the listener.
    @Throws(JSONException::class)
    override fun onPostMessage(
        view: WebView, message: InvocationHandler, sourceOrigin: Uri,
        isMainFrame: Boolean, reply: InvocationHandler?,
    ) {
        val webMessage =
            BoundaryProxy.cast(WebMessageBoundaryInterface::class.java, message) as WebMessageBoundaryInterface

        val portHandlers = webMessage.getPorts()
        // Each incoming port handler is cast to the port boundary interface and wrapped in a
        // PortHolder at the same index, so the ports keep their order and count.
        val ports = arrayOfNulls<PortHolder>(portHandlers.size)
        for (i in portHandlers.indices) {
            val portHandler = portHandlers[i]
            val port = PortHolder(7, 0.toByte())
            port.port = BoundaryProxy.cast(
                WebMessagePortBoundaryInterface::class.java, portHandler
            ) as WebMessagePortBoundaryInterface
            ports[i] = port
        }

        // When the array-buffer feature is supported, the payload type decides: 0 reads a string
        // and 1 reads an array buffer. Without that feature, the string from getData is used.
        val data: WebMessageData? = if (FeatureFlags.arrayBufferFeature.isSupported()) {
            val payload = BoundaryProxy.cast(
                WebMessagePayloadBoundaryInterface::class.java, webMessage.getMessagePayload()
            ) as WebMessagePayloadBoundaryInterface
            val payloadType = payload.getType()
            if (payloadType != 0) {
                if (payloadType != 1) {
                    null
                } else {
                    WebMessageData(payload.getAsArrayBuffer(), ports)
                }
            } else {
                WebMessageData(payload.getAsString(), ports)
            }
        } else {
            WebMessageData(webMessage.getData(), ports)
        }

        if(data != null) {
            // reply is cast only once data exists, and the peer returned by getOrCreatePeer for it
            // is passed to the listener as the reply channel.
            val replyProxy: IsomorphicObjectBoundaryInterface = BoundaryProxy.cast(
                JsReplyProxyBoundaryInterface::class.java,  reply
            ) as JsReplyProxyBoundaryInterface

            (delegate as MessageListener).onPostMessage(
                view, data, sourceOrigin, isMainFrame,
                replyProxy.getOrCreatePeer(PeerFactory(replyProxy, 1)) as PeerProxy
            )
        }
    }

    // Only a successful task whose status equals "fill" goes to AyetSdk.b and returns early. The
    // comparison is case-sensitive, so "FILL" takes the completion path.
    override fun onTaskDone(success: Boolean, result: Any?, completed: Boolean) {
        val handler = (delegate as ResultHolder).handler as ResultHandler
        // result is only cast on success, so a failed task may pass any result.
        if (success && (result as VideoResponseMessage).getStatus() != null) {
            if (result.getStatus().equals("fill")) {
                handler.data.apply {
                    AyetSdk.b(
                        context, placement, result, options, handler.request,
                        callback
                    )
                }
                return
            }
        }

        // If AyetSdk.n is null it stays null and nothing is marked. An empty list is left as it
        // is. Otherwise every entry is cast to VastTagReqData and flagged as already sent.
        AyetSdk.n = AyetSdk.n?.apply {
            if (isEmpty()) {
                return@apply
            }
            for (i in 0 until size) {
                (get(i) as VastTagReqData).setAlreadySend(true)
            }
        }
        // Reached on failure, on a null status and on any status other than "fill", so onComplete
        // runs exactly when AyetSdk.b was not called.
        handler.data.callback.onComplete()
    }

    // Like setFlags, this changes the builder in place, so it must be called before build() for
    // the built ContentInfo to carry the extras.
    override fun setExtras(extras: Bundle) {
        ContentInfoUtil.setExtras((delegate as ContentInfo.Builder), extras)
    }

    // Needs the builder delegate from the ClipData constructor; any other non-null delegate makes
    // the cast throw ClassCastException.
    override fun setLinkUri(linkUri: Uri) {
        ContentInfoUtil.setLinkUri((delegate as ContentInfo.Builder), linkUri)
    }

}
