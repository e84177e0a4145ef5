package app.wrapper

import a1.DeliveryTask
import a6.ContextFactory
import android.content.Context
import android.graphics.Typeface
import android.media.AudioAttributes
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.GestureDetector
import b1.NodeInfo
import b1.NodeProviderApi26
import b1.NodeProviderLegacy
import b6.DataSource
import b6.InstanceFactory
import bg.Flow
import bg.FlowCollector
import bg.ForwardingCollector
import bg.ScopedFlow
import bg.ValueFlow
import bg.ValueFlowSource
import c4.ErrorCallback
import c4.NetworkRequest
import c4.PeerHandle
import c4.RequestError
import cg.FlowAbortException
import cg.FlowScopeBlock
import cg.FlowScopeCoroutine
import com.adcolony.sdk.k2_2
import com.ayetstudios.publishersdk.AyetSdk
import com.ayetstudios.publishersdk.messages.VideoResponseMessage
import com.facebook.appevents.k_2
import com.facebook.g0_2
import com.facebook.r
import com.facebook.w_2
import com.vungle.warren.x1_2
import d4.IndexedComparator
import f4.ResultHolder
import f4.RetryTask
import he.JobTask
import ia.SharedInstance
import ib.ElapsedTimeSource
import `j$`.util.DesugarCollections
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.net.URLEncoder
import java.util.Arrays
import java.util.Locale
import java.util.Timer
import ke.StateListener
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import l3.SourceFlow
import le.AnalyticsLogger
import lg.ErrorSink
import lg.JsonResponseListener
import lg.RequestContext
import lg.RequestWrapper
import m6.AudioAttributesApi29
import m6.AudioAttributesApi32
import m6.AudioAttributesSpec
import o9.TextLayoutHelper
import org.json.JSONException
import org.json.JSONObject
import org.mintsoft.mintlib.HtmlGame
import r8.PlatformInfo
import u4.CoroutineStarts
import u9.FontCallback
import uc.RequestCallback
import unnamed.NamedProvider
import w0.HandlerApi28
import x9.TimeSource
import zd.LogReporter
import zd.SuffixFilter

/** One timer thread for every video retry. */
private val retryTimer = Timer(true)

/**
 * Shared callback and holder type; [kind] selects which behaviour applies to [target].
 */
class TaggedWrapper(
    @JvmField var target: Any?,
    @JvmField val kind: Int,
) : DataSource, Flow<Any?>, ValueFlow<Any?>, w_2, NamedProvider, JobTask, StateListener,
    JsonResponseListener, ErrorCallback, ErrorSink, FontCallback {

    companion object {
        @Volatile
        @JvmField
        var instance: TaggedWrapper? = null
        const val DEFAULT_KIND = 0
    }

    constructor(context: Context?) : this(null, 11) {
        target = k_2(context, null)
    }

    constructor(context: Context?, name: String?) : this(null, 11) {
        target = k_2(context, name)
    }

    constructor(kind: Int) : this(null, kind) {
        when (kind) {
            3 -> {
                target = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NodeProviderApi26(this)
                } else {
                    NodeProviderLegacy(this)
                }
            }
            7 -> {
                val mainLooper = Looper.getMainLooper()
                val handler: Handler
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    handler = HandlerApi28.createAsync(mainLooper)
                } else {
                    handler = try {
                        Handler::class.java
                            .getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, java.lang.Boolean.TYPE)
                            .newInstance(mainLooper, null, true)
                    } catch (e: IllegalAccessException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: InstantiationException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: NoSuchMethodException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        Handler(mainLooper)
                    } catch (e: InvocationTargetException) {
                        val cause = e.cause
                        if (cause is RuntimeException) {
                            throw cause
                        }
                        if (cause is Error) {
                            throw cause
                        }
                        throw RuntimeException(cause)
                    }
                }
                target = handler
            }
            13 -> {
                val params = JSONObject()
                target = params
                putInt("autoplay", 0)
                putInt("controls", 0)
                putInt("enablejsapi", 1)
                putInt("fs", 0)
                try {
                    params.put("origin", "https://www.youtube.com")
                } catch (e: JSONException) {
                    throw RuntimeException("Illegal JSON value origin: https://www.youtube.com")
                }
                putInt("rel", 0)
                putInt("showinfo", 0)
                putInt("iv_load_policy", 3)
                putInt("modestbranding", 1)
                putInt("cc_load_policy", 0)
            }
            17 -> Unit
            18 -> target = SharedInstance.obtain()
            else -> target = HashSet<Any?>()
        }
    }

    constructor(handler: Handler) : this(null, 8) {
        target = PeerHandle(handler, 0)
    }

    constructor(spec: AudioAttributesSpec) : this(null, 27) {
        val builder = AudioAttributes.Builder().setContentType(spec.contentType).setFlags(spec.flags)
            .setUsage(spec.usage)
        val sdkInt = PlatformInfo.SDK_INT
        if (sdkInt >= Build.VERSION_CODES.Q) {
            AudioAttributesApi29.setAllowedCapturePolicy(builder, spec.allowedCapturePolicy)
        }
        if (sdkInt >= Build.VERSION_CODES.S_V2) {
            AudioAttributesApi32.setSpatializationBehavior(builder, spec.spatializationBehavior)
        }
        target = builder.build()
    }

    constructor(context: Context?, listener: androidx.recyclerview.widget.b0_2?) : this(null, 1) {
        target = GestureDetector(context, listener, null)
    }

    override fun onResult(code: Int, message: String?) {
        when (kind) {
            21 -> if (code != 1) {
                (target as HtmlGame).finish()
            }
            else -> (target as RequestContext).listener.onError(code, message)
        }
    }

    fun putInt(key: String?, value: Int) {
        try {
            (target as JSONObject).put(key, value)
        } catch (e: JSONException) {
            throw RuntimeException("Illegal JSON value $key: $value")
        }
    }

    fun resolveLayer(id: Int): NodeInfo? = null

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            5 -> {
                val ref = Ref.ObjectRef<Any?>()
                try {
                    (target as SourceFlow<Any?>).collect(ForwardingCollector(ref, collector))
                } catch (e: FlowAbortException) {
                    if (e.owner !== collector) {
                        throw e
                    }
                }
            }
            6 -> (target as ValueFlowSource<Any?>).collect(collector)
            else -> {
                val block = FlowScopeBlock(target as ScopedFlow<Any?>, collector, null)
                suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
                    val coroutine = FlowScopeCoroutine(continuation, continuation.context)
                    val result = CoroutineStarts.startUndispatchedOrReturn(coroutine, coroutine, block)
                    if (result !== COROUTINE_SUSPENDED) Unit else result
                }
            }
        }
    }

    fun resolveSink(id: Int): NodeInfo? = null

    fun getUnmodifiableSet(): Set<Any?> {
        synchronized(target as HashSet<Any?>) {
            return DesugarCollections.unmodifiableSet(target as HashSet<Any?>)
        }
    }

    fun logEvent(bundle: Bundle?, eventName: String?) {
        r.a_5
        if (g0_2.c()) {
            (target as k_2).g(bundle, eventName)
        }
    }

    override fun get(): Any {
        val context = (target as InstanceFactory).instance as Context
        val timeSource = TimeSource(29)
        val elapsedTimeSource = ElapsedTimeSource(29)
        return ContextFactory(context, timeSource, elapsedTimeSource)
    }

    override val value: Any?
        get() = (target as ValueFlowSource<Any?>).value

    override fun onFailure(error: RequestError) {
        when (kind) {
            22 -> (target as RequestCallback).onError(-9, "" + error.message)
            24 -> {
                error.printStackTrace()
                (target as RequestWrapper).listener.onError(0, "" + error.message)
            }
            25 -> (target as RequestCallback).onError(-9, "" + error.message)
            else -> (target as ErrorSink).onResult(-9, "" + error.message)
        }
    }

    fun onTransact(viewId: Int, action: Int, arguments: Bundle?): Boolean = false

    fun deliverResponse(request: NetworkRequest, response: k2_2?, runnable: androidx.work.n_2?) {
        synchronized(request.lock) {
            request.responseDelivered = true
        }
        request.addMarker("post-response")
        (target as PeerHandle).execute(DeliveryTask(5, request, response, runnable, false))
    }

    override fun runJob(bundle: Bundle?, jobRunner: x1_2?): Int {
        val reporter = target as LogReporter
        val crashReportsEnabled = reporter.crashReportsEnabled
        val uploader = reporter.uploader
        val store = reporter.store
        val sendCrashReports = crashReportsEnabled.get()
        var files: Array<File>? = null
        if (sendCrashReports) {
            val batchSize = reporter.crashBatchSize.get()
            val directory = store.location
            val crashFiles: Array<File>? = if (directory != null && directory.exists()) {
                directory.listFiles(SuffixFilter("_crash", 0))
            } else {
                null
            }
            val batch: Array<File>? = if (crashFiles != null && crashFiles.size != 0) {
                Arrays.sort(crashFiles, IndexedComparator(9))
                Arrays.copyOfRange(crashFiles, 0, Math.min(crashFiles.size, batchSize))
            } else {
                null
            }
            if (batch != null && batch.size != 0) {
                uploader.upload(batch)
            }
        }
        if (reporter.logsEnabled.get()) {
            val directory = store.location
            if (directory != null && directory.exists()) {
                files = directory.listFiles(SuffixFilter("_pending", 0))
            }
            if (files != null && files.size != 0) {
                uploader.upload(files)
            }
        }
        return 0
    }

    override fun onFontLoaded(typeface: Typeface?) {
        val helper = target as TextLayoutHelper
        if (helper.applyTypeface(typeface)) {
            helper.refresh(false)
        }
    }

    override fun onStateChanged(state: Int) {
        if (state == 2) {
            (target as AnalyticsLogger).logEvent("deeplinkSuccess", null)
        }
    }

    override fun onTaskDone(success: Boolean, result: Any?, completed: Boolean) {
        if (success) {
            val message = result as VideoResponseMessage
            if (message.status != null && message.status == "fill") {
                val holder = target as ResultHolder
                val data = holder.data
                AyetSdk.b(data.context, data.placement, result, data.options, holder.callback, data.tag)
                return
            }
        }
        retryTimer.schedule(RetryTask(this, 0), 3000L)
    }

    override fun onJsonResponse(response: JSONObject) {
        val listener = (target as RequestContext).listener
        try {
            val map = HashMap<String, String>()
            map["t"] = response.getString("t")
            map["p"] = response.getString("p")
            listener.onSuccess(map)
        } catch (e: JSONException) {
            listener.onError(0, "" + e.message)
        }
    }

    override fun a(key: String?, value: String) {
        (target as ArrayList<String>)
            .add(String.format(Locale.US, "%s=%s", key, URLEncoder.encode(value, "UTF-8")))
    }
}
