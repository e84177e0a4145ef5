/*
 * Checks TaggedWrapper, which chooses what to build or forward to from its constructor arguments
 * and an integer kind. The fakes record into calls; flows run through collect, which shows whether
 * collection finished without suspending, and main-looper work waits until idle drains it.
 */
package app.wrapper

import a6.ContextFactory
import android.graphics.Typeface
import android.media.AudioAttributes as AA
import android.os.*
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.b0_2
import b1.NodeProviderApi26
import b6.InstanceFactory
import bg.*
import c4.*
import cg.*
import com.adcolony.sdk.k2_2
import com.ayetstudios.publishersdk.AyetSdk
import com.ayetstudios.publishersdk.messages.VideoResponseMessage
import com.facebook.appevents.k_2
import com.facebook.g0_2
import f4.*
import ia.SharedInstance
import java.io.File
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.*
import kotlin.io.path.createTempDirectory
import l3.SourceFlow
import le.AnalyticsLogger
import lg.*
import m6.AudioAttributesSpec
import o9.TextLayoutHelper
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.mintsoft.mintlib.HtmlGame
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import uc.RequestCallback
import zd.*

@RunWith(RobolectricTestRunner::class)
class TaggedWrapperTest {
    private val context = RuntimeEnvironment.getApplication()
    private val calls = ArrayList<Any?>()
    private val listener = object : ResultListener {
        override fun onSuccess(result: Map<String, String>) { calls.add(result) }
        override fun onError(code: Int, message: String?) { calls.add("$code $message") }
    }

    // Records every value and, at stopAt, aborts with an exception owned by owner, or by the sink
    // itself when owner is null.
    private inner class Sink(val stopAt: Any? = null, val owner: Any? = null) : FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            calls.add(value)
            if (value == stopAt) throw FlowAbortException(owner ?: this)
        }
    }

    private var done: Result<Unit>? = null

    // done stays null if the flow suspended, because the completion has not run yet when
    // startCoroutine returns.
    private fun collect(flow: TaggedWrapper, sink: Sink = Sink()): Result<Unit>? {
        done = null
        suspend { flow.collect(sink) }.startCoroutine(Continuation(EmptyCoroutineContext) { done = it })
        return done
    }

    // Runs the main-looper messages that Robolectric's paused looper holds back.
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // The static logging flag is switched off for one call and then restored, so only evt is
    // logged.
    @Test
    fun logEventOnlyWhenLoggingIsOn() {
        val w = TaggedWrapper(context, "app")
        w.logEvent(Bundle.EMPTY, "evt")
        g0_2.loggingEnabled = false
        w.logEvent(null, "off")
        g0_2.loggingEnabled = true
        assertEquals(listOf("evt" to Bundle.EMPTY), (w.target as k_2).logged)
        assertTrue(TaggedWrapper(context).target is k_2)
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun kindsHoldTheirObjects() {
        // Kind 3's provider has no nodes: lookups return null and actions return false.
        val p = TaggedWrapper(3).target as NodeProviderApi26
        assertEquals(listOf(null, null, false), listOf(p.createAccessibilityNodeInfo(1), p.findFocus(1), p.performAction(1, 16, null)))
        val w = TaggedWrapper(13)
        // autoplay overrides its default in place and keeps its position, while the unknown key x
        // is appended at the end.
        w.putInt("autoplay", 1)
        w.putInt("x", 2)
        assertEquals("""{"autoplay":1,"controls":0,"enablejsapi":1,"fs":0,"origin":"https:\/\/www.youtube.com","rel":0,""" +
            """"showinfo":0,"iv_load_policy":3,"modestbranding":1,"cc_load_policy":0,"x":2}""", w.target.toString())
        // Kind 18 returns the shared instance, and kind 17 holds nothing.
        assertSame(SharedInstance.obtain(), TaggedWrapper(18).target)
        assertNull(TaggedWrapper(17).target)
        val set = TaggedWrapper(0)
        // The unmodifiable view is live: additions to the backing set show through it, while
        // writes to the view throw.
        val view = set.getUnmodifiableSet()
        (set.target as HashSet<Any?>).add("a")
        assertEquals(setOf("a"), view)
        assertThrows(UnsupportedOperationException::class.java) { (view as MutableSet<Any?>).add("b") }
    }

    @Test
    fun asyncHandlerRunsOnMainLooper() {
        val handler = TaggedWrapper(7).target as Handler
        val message = Message.obtain(handler) { calls.add(Looper.myLooper()) }
        handler.sendMessage(message)
        // Kind 7's handler makes every message asynchronous.
        assertTrue(message.isAsynchronous)
        idle()
        assertEquals(listOf(Looper.getMainLooper()), calls)
    }

    @Test
    fun deliverResponseOnHandlerThread() {
        val request = object : NetworkRequest("p", TaggedWrapper(0)) {
            override fun onResponse(response: Any?) { calls.add(response) }
        }
        // The marker and the delivered flag are set at once; the response, and after it the
        // runnable, run only when the looper is drained.
        TaggedWrapper(Handler(Looper.getMainLooper())).deliverResponse(request, k2_2("body", null, null, true)) { calls.add("ran") }
        assertEquals(listOf("post-response"), request.markers)
        assertTrue(request.responseDelivered && calls.isEmpty())
        idle()
        assertEquals(listOf("body", "ran"), calls)
    }

    @Test
    fun audioAttributesFollowSpec() {
        // Each spec field is copied into the built AudioAttributes, and flags are compared through
        // a mask so that only the requested bit is checked.
        val a = TaggedWrapper(AudioAttributesSpec(AA.CONTENT_TYPE_MUSIC, AA.FLAG_HW_AV_SYNC, AA.USAGE_GAME,
            AA.ALLOW_CAPTURE_BY_NONE, AA.SPATIALIZATION_BEHAVIOR_NEVER)).target as AA
        assertEquals(listOf(AA.CONTENT_TYPE_MUSIC, AA.FLAG_HW_AV_SYNC, AA.USAGE_GAME, AA.ALLOW_CAPTURE_BY_NONE, AA.SPATIALIZATION_BEHAVIOR_NEVER),
            listOf(a.contentType, a.flags and AA.FLAG_HW_AV_SYNC, a.usage, a.allowedCapturePolicy, a.spatializationBehavior))
    }

    @Test
    fun tapReachesGestureListener() {
        val listener = b0_2()
        val detector = TaggedWrapper(context, listener).target as GestureDetector
        // A down and an up 20 ms apart at the same point count as one tap.
        detector.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        detector.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5f, 5f, 0))
        assertEquals(1, listener.taps)
    }

    @Test
    fun onResultFinishesGameOrReportsError() {
        val game = Robolectric.buildActivity(HtmlGame::class.java).setup().get()
        val w = TaggedWrapper(game, 21)
        // Result code 0 finishes the game and 1 does not; on RequestContext, kind 0 forwards the
        // code and message to onError.
        w.onResult(1, "stay")
        assertFalse(game.isFinishing)
        w.onResult(0, "done")
        assertTrue(game.isFinishing)
        TaggedWrapper(RequestContext(listener), 0).onResult(4, "m")
        assertEquals(listOf("4 m"), calls)
    }

    @Test
    fun flowsForwardCollectOrResumeCaller() {
        val source = object : SourceFlow<Any?>, ValueFlowSource<Any?> {
            override val value = 7
            override suspend fun collect(collector: FlowCollector<Any?>) {
                for (i in 1..3) collector.emit(i)
            }
        }
        // Kind 5: the sink's own abort at 3 ends collection successfully, while an abort owned by
        // another object propagates.
        assertTrue(collect(TaggedWrapper(source, 5), Sink(3))!!.isSuccess)
        val foreign = collect(TaggedWrapper(source, 5), Sink(2, "other"))!!.exceptionOrNull()
        assertEquals("other", (foreign as FlowAbortException).owner)
        // Kind 6 forwards collection unchanged, and its value comes from the source, 7.
        collect(TaggedWrapper(source, 6))
        var parked: Continuation<Unit>? = null
        val scoped = TaggedWrapper(object : ScopedFlow<Any?> {
            override suspend fun collect(scope: FlowScopeCoroutine, collector: FlowCollector<Any?>) {
                // The first collect parks here, so collect returns null; resuming emits 8 and
                // completes, and a second collect runs straight through.
                if (parked == null) suspendCoroutine<Unit> { parked = it }
                collector.emit(8)
            }
        }, 0)
        assertNull(collect(scoped))
        parked!!.resume(Unit)
        assertTrue(done!!.isSuccess && collect(scoped)!!.isSuccess)
        assertEquals(listOf(1, 2, 3, 1, 2, 1, 2, 3, 8, 8, 7), calls + TaggedWrapper(source, 6).value)
    }

    @Test
    fun getGivesContextWithRealClocks() {
        val f = TaggedWrapper(InstanceFactory(context), 0).get() as ContextFactory
        assertSame(context, f.context)
        // Robolectric's clock does not advance on its own, so the monotonic clock equals
        // elapsedRealtime exactly.
        assertTrue(Math.abs(f.wallClock.now() - System.currentTimeMillis()) < 1000)
        assertEquals(SystemClock.elapsedRealtime(), f.monotonicClock.now())
    }

    @Test
    fun onFailureReachesEachKindsListener() {
        val error = RequestError("boom")
        // Kinds 22 and 25 and ErrorSink report -9 and RequestWrapper reports 0, each with the
        // error text.
        TaggedWrapper(RequestCallback(listener::onError), 22).onFailure(error)
        TaggedWrapper(RequestCallback(listener::onError), 25).onFailure(error)
        TaggedWrapper(RequestWrapper(listener), 24).onFailure(error)
        TaggedWrapper(ErrorSink(listener::onError), 0).onFailure(error)
        assertEquals(listOf("-9 boom", "-9 boom", "0 boom", "-9 boom"), calls)
    }

    @Test
    fun runJobUploadsSwitchedOnReports() {
        val dir = createTempDirectory().toFile()
        for (name in listOf("a_crash", "b_crash", "c_pending")) File(dir, name).createNewFile()
        // b_crash is made the oldest file, so with a batch size of 1 it is the only crash
        // uploaded, along with the pending file.
        File(dir, "b_crash").setLastModified(0)
        val reporter = LogReporter(ReportStore(dir), { files -> files.mapTo(calls) { it.name } }, AtomicInteger(1))
        val w = TaggedWrapper(reporter, 0)
        // Both switches start off, so the first run returns 0 and uploads nothing.
        assertEquals(0, w.runJob(null, null))
        reporter.crashReportsEnabled.set(true)
        reporter.logsEnabled.set(true)
        w.runJob(null, null)
        dir.deleteRecursively()
        // Once the directory is deleted, a run finds no files and uploads nothing.
        w.runJob(null, null)
        assertEquals(listOf("b_crash", "c_pending"), calls)
    }

    @Test
    fun fontRefreshesOnlyWhenChanged() {
        val view = TextView(context)
        val w = TaggedWrapper(TextLayoutHelper(view), 0)
        w.onFontLoaded(Typeface.MONOSPACE)
        assertSame(Typeface.MONOSPACE, view.typeface)
        view.typeface = Typeface.SERIF
        // Loading the same typeface again does not replace the SERIF set on the view in between.
        w.onFontLoaded(Typeface.MONOSPACE)
        assertSame(Typeface.SERIF, view.typeface)
    }

    @Test
    fun stateTwoLogsDeeplinkSuccess() {
        val w = TaggedWrapper(AnalyticsLogger { name, params -> calls.add("$name $params") }, 0)
        // Only state 2 logs, as deeplinkSuccess with null parameters.
        w.onStateChanged(1)
        w.onStateChanged(2)
        assertEquals(listOf("deeplinkSuccess null"), calls)
    }

    @Test
    fun onTaskDoneShowsFillElseAsksAgainAfterThreeSeconds() {
        val asked = CountDownLatch(2)
        val w = TaggedWrapper(ResultHolder(VideoRequestData(context, "pl", null, null), Runnable { asked.countDown() }), 0)
        val fill = VideoResponseMessage("fill")
        // A fill is shown at once; no fill and failure each ask again after a delay that has not
        // passed at 2.5 s but ends within 3 more seconds.
        w.onTaskDone(true, fill, true)
        w.onTaskDone(true, VideoResponseMessage("nofill"), true)
        w.onTaskDone(false, null, true)
        assertTrue(("pl" to fill) in AyetSdk.shown)
        Thread.sleep(2500)
        assertEquals(2L, asked.count)
        assertTrue(asked.await(3, TimeUnit.SECONDS))
    }

    @Test
    fun jsonResponseGivesMapOrError() {
        val w = TaggedWrapper(RequestContext(listener), 0)
        w.onJsonResponse(JSONObject("""{"t":"1","p":"2"}"""))
        w.onJsonResponse(JSONObject("""{"t":"1"}"""))
        // A missing p becomes error code 0 carrying the JSONException message.
        assertEquals(listOf(mapOf("t" to "1", "p" to "2"), "0 No value for p"), calls)
    }

    @Test
    fun addsUrlEncodedPair() {
        val list = ArrayList<String>()
        // a appends a form-encoded pair: the space becomes + and & becomes %26.
        TaggedWrapper(list, 0).a("q", "a b&c")
        assertEquals(listOf("q=a+b%26c"), list)
    }
}
