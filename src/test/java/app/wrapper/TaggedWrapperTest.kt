package app.wrapper

import a6.ContextFactory
import android.graphics.Typeface
import android.media.AudioAttributes as AA
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.b0_2
import b1.NodeProviderApi26
import b6.InstanceFactory
import bg.FlowCollector
import bg.ScopedFlow
import bg.ValueFlowSource
import c4.ErrorCallback
import c4.NetworkRequest
import c4.RequestError
import cg.FlowAbortException
import cg.FlowScopeCoroutine
import com.adcolony.sdk.k2_2
import com.ayetstudios.publishersdk.AyetSdk
import com.ayetstudios.publishersdk.messages.VideoResponseMessage
import com.facebook.appevents.k_2
import com.facebook.g0_2
import f4.ResultHolder
import f4.VideoRequestData
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.startCoroutine
import kotlin.coroutines.suspendCoroutine
import kotlin.io.path.createTempDirectory
import l3.SourceFlow
import le.AnalyticsLogger
import lg.ErrorSink
import lg.RequestContext
import lg.RequestWrapper
import lg.ResultListener
import m6.AudioAttributesSpec
import o9.TextLayoutHelper
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.mintsoft.mintlib.HtmlGame
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uc.RequestCallback
import zd.LogReporter
import zd.ReportStore

@RunWith(RobolectricTestRunner::class)
class TaggedWrapperTest {
    private val context = RuntimeEnvironment.getApplication()
    private val calls = ArrayList<Any?>()
    private val listener = object : ResultListener {
        override fun onSuccess(result: Map<String, String>) { calls.add(result) }
        override fun onError(code: Int, message: String?) { calls.add("$code $message") }
    }

    private class Sink(val stopAt: Any? = null, val owner: Any? = null) : FlowCollector<Any?> {
        val seen = ArrayList<Any?>()
        override suspend fun emit(value: Any?) {
            seen.add(value)
            if (value == stopAt) throw FlowAbortException(owner ?: this)
        }
    }

    private var done: Result<Unit>? = null

    private fun collect(w: TaggedWrapper, sink: Sink = Sink()): Result<Unit>? {
        done = null
        suspend { w.collect(sink) }.startCoroutine(Continuation(EmptyCoroutineContext) { done = it })
        return done
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun logEventOnlyWhenLoggingIsOn() {
        val w = TaggedWrapper(context, "app")
        val bundle = Bundle()
        w.logEvent(bundle, "evt")
        g0_2.loggingEnabled = false
        w.logEvent(bundle, "off")
        g0_2.loggingEnabled = true
        assertEquals(listOf("evt" to bundle), (w.target as k_2).logged)
        assertNull((TaggedWrapper(context).target as k_2).name)
    }

    @Test
    fun nodeProviderAnswersThroughWrapper() {
        val p = TaggedWrapper(3).target as NodeProviderApi26
        assertEquals(listOf(null, null, false), listOf(p.createAccessibilityNodeInfo(1), p.findFocus(1), p.performAction(1, 16, null)))
    }

    @Test
    fun asyncHandlerRunsOnMainLooper() {
        val handler = TaggedWrapper(7).target as Handler
        var ranOn: Looper? = null
        val message = Message.obtain(handler) { ranOn = Looper.myLooper() }
        handler.sendMessage(message)
        assertTrue(message.isAsynchronous)
        idle()
        assertSame(Looper.getMainLooper(), ranOn)
    }

    @Test
    fun playerParametersAndSharedInstance() {
        val w = TaggedWrapper(13)
        w.putInt("autoplay", 1)
        w.putInt("x", 2)
        assertEquals("""{"autoplay":1,"controls":0,"enablejsapi":1,"fs":0,"origin":"https:\/\/www.youtube.com","rel":0,""" +
            """"showinfo":0,"iv_load_policy":3,"modestbranding":1,"cc_load_policy":0,"x":2}""", w.target.toString())
        assertNotNull(TaggedWrapper(18).target)
        assertSame(TaggedWrapper(18).target, TaggedWrapper(18).target)
        assertNull(TaggedWrapper(17).target)
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun setViewIsLiveAndReadOnly() {
        val w = TaggedWrapper(0)
        val view = w.getUnmodifiableSet()
        (w.target as HashSet<Any?>).add("a")
        assertEquals(setOf("a"), view)
        assertThrows(UnsupportedOperationException::class.java) { (view as MutableSet<Any?>).add("b") }
    }

    @Test
    fun deliverResponseOnHandlerThread() {
        val request = object : NetworkRequest("p", object : ErrorCallback {
            override fun onFailure(error: RequestError) { calls.add(error.message) }
        }) {
            override fun onResponse(response: Any?) { calls.add(response) }
        }
        val w = TaggedWrapper(Handler(Looper.getMainLooper()))
        w.deliverResponse(request, k2_2("body", null, null, true)) { calls.add("ran") }
        assertTrue(request.responseDelivered)
        assertEquals(listOf("post-response"), request.markers)
        assertTrue(calls.isEmpty())
        idle()
        w.deliverResponse(request, k2_2(null, RequestError("down"), null, false), null)
        idle()
        assertEquals(listOf("body", "ran", "down"), calls)
    }

    @Test
    fun audioAttributesFollowSpec() {
        val a = TaggedWrapper(AudioAttributesSpec(AA.CONTENT_TYPE_MUSIC, AA.FLAG_HW_AV_SYNC, AA.USAGE_GAME,
            AA.ALLOW_CAPTURE_BY_NONE, AA.SPATIALIZATION_BEHAVIOR_NEVER)).target as AA
        assertEquals(listOf(AA.CONTENT_TYPE_MUSIC, AA.FLAG_HW_AV_SYNC, AA.USAGE_GAME, AA.ALLOW_CAPTURE_BY_NONE, AA.SPATIALIZATION_BEHAVIOR_NEVER),
            listOf(a.contentType, a.flags and AA.FLAG_HW_AV_SYNC, a.usage, a.allowedCapturePolicy, a.spatializationBehavior))
    }

    @Test
    fun tapReachesGestureListener() {
        val listener = b0_2()
        val detector = TaggedWrapper(context, listener).target as GestureDetector
        detector.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        detector.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5f, 5f, 0))
        assertEquals(1, listener.taps)
    }

    @Test
    fun onResultFinishesGameOrReportsError() {
        val game = Robolectric.buildActivity(HtmlGame::class.java).setup().get()
        TaggedWrapper(game, 21).onResult(1, "stay")
        assertFalse(game.isFinishing)
        TaggedWrapper(game, 21).onResult(0, "done")
        assertTrue(game.isFinishing)
        TaggedWrapper(RequestContext(listener), 0).onResult(4, "m")
        assertEquals(listOf("4 m"), calls)
    }

    @Test
    fun forwardingFlowStopsQuietlyOnlyOnOwnAbort() {
        val source = object : SourceFlow<Any?> {
            override suspend fun collect(collector: FlowCollector<Any?>) { for (i in 1..3) collector.emit(i) }
        }
        val all = Sink()
        val own = Sink(2)
        assertTrue(collect(TaggedWrapper(source, 5), all)!!.isSuccess && collect(TaggedWrapper(source, 5), own)!!.isSuccess)
        assertEquals(listOf(listOf(1, 2, 3), listOf(1, 2)), listOf(all.seen, own.seen))
        val foreign = collect(TaggedWrapper(source, 5), Sink(2, "other"))!!.exceptionOrNull()
        assertEquals("other", (foreign as FlowAbortException).owner)
    }

    @Test
    fun valueFlowCollectsAndReadsValue() {
        val w = TaggedWrapper(object : ValueFlowSource<Any?> {
            override val value = 7
            override suspend fun collect(collector: FlowCollector<Any?>) = collector.emit(value)
        }, 6)
        val sink = Sink()
        collect(w, sink)
        assertEquals(listOf(7, 7), sink.seen + w.value)
    }

    @Test
    fun scopedFlowReturnsAtOnceOrResumesCaller() {
        var park = false
        var parked: Continuation<Unit>? = null
        val w = TaggedWrapper(object : ScopedFlow<Any?> {
            override suspend fun collect(scope: FlowScopeCoroutine, collector: FlowCollector<Any?>) {
                collector.emit("a")
                if (park) suspendCoroutine<Unit> { parked = it }
                collector.emit("b")
            }
        }, 0)
        assertTrue(collect(w)!!.isSuccess)
        park = true
        val sink = Sink()
        assertNull(collect(w, sink))
        parked!!.resume(Unit)
        assertTrue(done!!.isSuccess)
        assertEquals(listOf("a", "b"), sink.seen)
    }

    @Test
    fun getGivesContextWithRealClocks() {
        val f = TaggedWrapper(InstanceFactory(context), 0).get() as ContextFactory
        assertSame(context, f.context)
        assertTrue(Math.abs(f.wallClock.now() - System.currentTimeMillis()) < 1000)
        assertEquals(SystemClock.elapsedRealtime(), f.monotonicClock.now())
    }

    @Test
    fun onFailureReachesEachKindsListener() {
        val error = RequestError("boom")
        val callback = RequestCallback { code, message -> calls.add("$code $message") }
        TaggedWrapper(callback, 22).onFailure(error)
        TaggedWrapper(callback, 25).onFailure(error)
        TaggedWrapper(RequestWrapper(listener), 24).onFailure(error)
        TaggedWrapper(ErrorSink { code, message -> calls.add("sink $code $message") }, 0).onFailure(error)
        assertEquals(listOf("-9 boom", "-9 boom", "0 boom", "sink -9 boom"), calls)
    }

    @Test
    fun runJobUploadsSwitchedOnReports() {
        val dir = createTempDirectory().toFile()
        for ((i, name) in listOf("c_crash", "a_crash", "b_crash", "x_pending", "y_other").withIndex()) {
            File(dir, name).apply { createNewFile(); setLastModified(1_000_000L * (i + 1)) }
        }
        val sent = ArrayList<List<String>>()
        val reporter = LogReporter(ReportStore(dir), { sent.add(it.map(File::getName)) }, AtomicInteger(2))
        val gone = LogReporter(ReportStore(File(dir, "gone")), { sent.add(listOf("gone")) }, AtomicInteger(2))
        assertEquals(0, TaggedWrapper(reporter, 0).runJob(null, null))
        for (r in listOf(reporter, gone)) r.crashReportsEnabled.set(true).also { r.logsEnabled.set(true) }
        assertEquals(0, TaggedWrapper(gone, 0).runJob(null, null) + TaggedWrapper(reporter, 0).runJob(null, null))
        assertEquals(listOf(listOf("c_crash", "a_crash"), listOf("x_pending")), sent)
        dir.deleteRecursively()
    }

    @Test
    fun fontRefreshesOnlyWhenChanged() {
        val view = TextView(context)
        val w = TaggedWrapper(TextLayoutHelper(view), 0)
        w.onFontLoaded(Typeface.MONOSPACE)
        assertSame(Typeface.MONOSPACE, view.typeface)
        view.typeface = Typeface.SERIF
        w.onFontLoaded(Typeface.MONOSPACE)
        assertSame(Typeface.SERIF, view.typeface)
    }

    @Test
    fun stateTwoLogsDeeplinkSuccess() {
        val w = TaggedWrapper(AnalyticsLogger { name, params -> calls.add("$name $params") }, 0)
        w.onStateChanged(1)
        w.onStateChanged(2)
        assertEquals(listOf("deeplinkSuccess null"), calls)
    }

    @Test
    fun onTaskDoneShowsFillElseAsksAgainAfterThreeSeconds() {
        AyetSdk.shown.clear()
        val asked = CountDownLatch(2)
        val w = TaggedWrapper(ResultHolder(VideoRequestData(context, "pl", null, null), Runnable { asked.countDown() }), 0)
        val fill = VideoResponseMessage("fill")
        w.onTaskDone(true, fill, true)
        w.onTaskDone(true, VideoResponseMessage("nofill"), true)
        w.onTaskDone(false, null, true)
        Thread.sleep(2500)
        assertEquals(2L, asked.count)
        assertTrue(asked.await(3, TimeUnit.SECONDS))
        assertEquals(listOf("pl" to fill), AyetSdk.shown)
    }

    @Test
    fun jsonResponseGivesMapOrError() {
        val w = TaggedWrapper(RequestContext(listener), 0)
        w.onJsonResponse(JSONObject("""{"t":"1","p":"2"}"""))
        w.onJsonResponse(JSONObject("""{"t":"1"}"""))
        assertEquals(listOf(mapOf("t" to "1", "p" to "2"), "0 No value for p"), calls)
    }

    @Test
    fun addsUrlEncodedPair() {
        val list = ArrayList<String>()
        TaggedWrapper(list, 0).a("q", "a b&c")
        assertEquals(listOf("q=a+b%26c"), list)
    }
}
