/*
 * Checks DispatchRunnable's kinds one by one: each test wraps a small fake through
 * dispatch(target, kind), runs it synchronously and then inspects the fake's state. Several kinds
 * must act once and ignore later runs, and the tests show this by dispatching twice.
 */
package app.dispatch

import android.content.Intent
import android.graphics.SurfaceTexture
import android.media.MediaRecorder
import android.os.SystemClock
import android.view.Surface
import android.view.inputmethod.InputMethodManager
import android.widget.*
import androidx.viewpager.widget.ViewPager
import com.adcolony.sdk.w2_2
import com.chartboost.sdk.impl.ub_2
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.navigation.NavigationView
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.lilysoftware.online.*
import com.lilysoftware.online.chatsupp.*
import com.tapjoy.*
import com.tapjoy.internal.c2_2
import com.ytplayer.library.ui.views.YouTubePlayerSeekBar
import messaging.ServiceBindRequest
import okhttp3.internal.connection.RealConnectionPool
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

fun dispatch(target: Any?, kind: Int) = DispatchRunnable(target, kind).run()

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun countdownCompletesOnceThenFails() {
        val results = ArrayList<Exception?>()
        // Trace: 2 to 1 reports nothing, 1 to 0 reports null, 0 to -1 reports
        // IllegalStateException, and the fourth run is ignored.
        val countdown = d7.Countdown(2) { results += it }
        repeat(4) { dispatch(countdown, 0) }
        assertTrue(results.size == 2 && results[0] == null && results[1] is IllegalStateException && countdown.remaining == -1L)
    }

    @Test
    fun deferredActionsRun() {
        val ran = ArrayList<Int>()
        fun r(kind: Int) = Runnable { ran.add(kind) }
        // Each target is paired with its own kind, and the expected order shows every runnable ran
        // exactly once.
        val targets = listOf(TJOfferwallDiscoverView(r(1)), c0_2(r(2)), CarouselLayoutManager(r(3)), c2_2(r(4)),
            com.chartboost.sdk.impl.c_2(r(7)), ub_2(r(8)), LevelPlayNativeAd(r(19)))
        targets.zip(listOf(1, 2, 3, 4, 7, 8, 19)).forEach { (target, kind) -> dispatch(target, kind) }
        // Kind 17 passes null to its callback; a non-null value would record 0 instead.
        dispatch(com.google.android.exoplayer2.drm.a_2 { ran.add(if (it == null) 17 else 0) }, 17)
        assertEquals(listOf(1, 2, 3, 4, 7, 8, 19, 17), ran)
    }

    @Test
    fun flushedAndAnimatorReset() {
        val component = f6.BufferedComponent()
        component.buffer.pending.add("x")
        val animator = i.ValueAnimator(0.7f)
        // Kind 5 moves pending entries to written and flushes, and kind 6 resets the animator's
        // value from 0.7 to 0.
        dispatch(component, 5)
        dispatch(animator, 6)
        assertTrue(component.buffer.written == listOf("x") && component.flushed && animator.value == 0f)
    }

    @Test
    fun messageDeliveredAndProcessedEvenOnError() {
        val got = ArrayList<Any?>()
        val message = k6.PlayerMessage({ type, payload -> got.addAll(listOf(type, payload)) }, 3, "p")
        // The two-argument constructor delivers type 3 and payload p, then marks the message
        // processed.
        DispatchRunnable(k6.PlayerInternal(), message).run()
        assertTrue(got == listOf(3, "p") && message.isProcessed)
        val failing = k6.PlayerMessage({ _, _ -> throw k6.PlaybackException("boom") }, 1, null)
        // A handler failure is rethrown wrapped in a RuntimeException and logged with the same
        // throwable, and the message is still marked processed.
        val e = assertThrows(RuntimeException::class.java) { dispatch(failing, 9) }
        assertTrue(e.cause is k6.PlaybackException && failing.isProcessed)
        assertTrue(ShadowLog.getLogsForTag("ExoPlayerImplInternal").any { it.throwable === e.cause })
    }

    @Test
    fun releaseEventThenListenersReleased() {
        val events = l6.EventDispatcher("ctx")
        val heard = ArrayList<Any?>()
        events.listenerSet.listeners.add { context, id -> heard.addAll(listOf(context, id)) }
        // Kind 10 sends the context and event id to each listener, then clears the listener set.
        dispatch(events, 10)
        assertTrue(heard == listOf("ctx", 1028) && events.listenerSet.listeners.isEmpty())
    }

    @Test
    fun guardedLoggerRunsUntilItThrows() {
        val batches = ArrayList<List<String>>()
        val logger = n4.EventLogger { batches += listOf(it); check(it.isNotEmpty()) }
        logger.queue.add("e")
        // The first run hands over [e] and the second an empty batch, which throws; after that the
        // logger no longer runs, so f is never taken.
        repeat(2) { dispatch(logger, 12) }
        logger.queue.add("f")
        dispatch(logger, 12)
        assertTrue(batches == listOf(listOf("e"), listOf()) && logger.queue == listOf("f"))
    }

    @Test
    fun cleanupRunsUntilAllExpired() {
        // Keep-alive is 20 ms in nanoseconds; the entry that is idle since now expires only after
        // that, so dispatch keeps cleaning until both entries are gone.
        val pool = RealConnectionPool(20_000_000L)
        pool.idleSince += listOf(System.nanoTime(), 0L)
        dispatch(pool, 14)
        assertTrue(pool.idleSince.isEmpty())
    }

    @Test
    fun emojiPatternPrefersLongerTerms() {
        val variant = r3.Emoji("\uD83D\uDC4D\uD83C\uDFFB")
        // The variant is longer than its base, so the pattern must try it first; the keycap term
        // contains a regex metacharacter that must still match literally.
        val manager = p3.EmojiManager(listOf(p3.Category { listOf(r3.Emoji("\uD83D\uDC4D", listOf(variant)), r3.Emoji("*\u20E3")) }))
        dispatch(manager, 15)
        // Variants become keys of their own, each mapping to the variant object.
        assertEquals(setOf("\uD83D\uDC4D", variant.unicode, "*\u20E3"), manager.emojiMap.keys)
        assertSame(variant, manager.emojiMap[variant.unicode])
        val matcher = manager.pattern!!.matcher("a" + variant.unicode + "*\u20E3")
        assertTrue(matcher.find() && matcher.group() == variant.unicode && matcher.find() && matcher.group() == "*\u20E3")
        // A category with no emoji makes the build fail with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { dispatch(p3.EmojiManager(listOf(p3.Category { emptyList() })), 15) }
    }

    @Test
    fun taskRunsOnceAndLeavesOwner() {
        val owner = q6.TaskOwner()
        val got = ArrayList<Any?>()
        val task = q6.OneShotTask(owner, "arg") { got += it }
        // The second run does nothing: the argument is delivered once, and the task removes itself
        // from its owner.
        repeat(2) { dispatch(task, 16) }
        assertTrue(got == listOf("arg") && owner.tasks.isEmpty())
    }

    @Test
    fun navigationCallbackGetsBothViews() {
        val views = listOf(NavigationView(app), NavigationView(app))
        val seen = ArrayList<Any?>()
        // Kind 18 passes both views in constructor order, plus a true flag.
        dispatch(q.NavigationCallbackHolder(q9.NavigationChangeCallback { a, b, flag -> seen.addAll(listOf(a, b, flag)) }, views[0], views[1]), 18)
        assertEquals(views + true, seen)
    }

    @Test
    fun queueJoinedIntoPreference() {
        val prefs = app.getSharedPreferences("q", 0)
        val queue = w2_2(prefs, "k", ",")
        queue.g.addAll(listOf("a", "b"))
        // Kind 20 adds the separator after every element, so [a, b] gives a,b, and an empty list
        // writes an empty string.
        dispatch(queue, 20)
        assertEquals("a,b,", prefs.getString("k", null))
        queue.g.clear()
        dispatch(queue, 20)
        assertEquals("", prefs.getString("k", null))
    }

    @Test
    fun bindRequestFinishedWithNullOnce() {
        val request = ServiceBindRequest(Intent("act"))
        // Kind 21 completes the request with a null result and logs the intent's action.
        dispatch(request, 21)
        assertTrue(request.completion.task.isSuccessful)
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").any { "act" in it.msg })
        val failed = ServiceBindRequest(Intent())
        val error = Exception()
        failed.completion.trySetException(error)
        // A completion that has already failed keeps its original exception.
        dispatch(failed, 21)
        assertSame(error, failed.completion.task.exception)
    }

    @Test
    fun keyboardShownAndDrawableInvalidated() {
        // Kind 13 asks for the soft keyboard on the EditText.
        dispatch(EditText(app), 13)
        assertTrue(shadowOf(app.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
        val drawable = t3.ColorFillDrawable(0)
        val view = shadowOf(ImageView(app).apply { setImageDrawable(drawable) })
        // Kind 22 invalidates the drawable, and setImageDrawable has made the ImageView its
        // callback, so the view is invalidated too.
        view.clearWasInvalidated()
        dispatch(drawable, 22)
        assertTrue(view.wasInvalidated())
    }

    @Test
    fun surfaceReleasedOnce() {
        val output = t8.VideoOutput()
        val heard = ArrayList<Any?>()
        output.listeners.add(k6.SurfaceListenerEntry { heard.add(it ?: "gone") })
        val surface = Surface(SurfaceTexture(0))
        output.surfaceTexture = SurfaceTexture(0)
        output.surface = surface
        // The first run reports a null surface to the listeners and releases both objects; the
        // second finds null fields and reports nothing.
        repeat(2) { dispatch(output, 23) }
        assertTrue(heard == listOf("gone") && !surface.isValid && output.surfaceTexture == null && output.surface == null)
    }

    @Test
    fun faqFirstGroupExpandedOnlyWithItems() {
        val faq = Robolectric.buildActivity(Faq::class.java).create().get()
        val group = listOf(mapOf<String, Any>())
        faq.faqListView.setAdapter(SimpleExpandableListAdapter(faq, group, 0, arrayOf(), intArrayOf(), listOf(group), 0, arrayOf(), intArrayOf()))
        // Kind 24 expands the first group only when faqList has entries.
        dispatch(faq, 24)
        assertFalse(faq.faqListView.isGroupExpanded(0))
        faq.faqList.add(JSONObject())
        dispatch(faq, 24)
        assertTrue(faq.faqListView.isGroupExpanded(0))
    }

    @Test
    fun recordingStoppedAndFinishedOnce() {
        val calls = ArrayList<Any>()
        val listener = object : oe.RecordListener {
            override fun onStart() { calls.add("start") }
            override fun onStop(beforeFinish: Boolean) { calls.add(beforeFinish) }
        }
        // Kind 25 on a bare listener calls onStart.
        dispatch(listener, 25)
        val button = RecordButton(app).apply { scaleX = 2f }
        val view = RecordView(app).apply {
            recordListener = listener
            recordButton = button
            recorder = MediaRecorder()
            recordState.recording = true
            // A start time 65 seconds back makes the stopped timer read 1:05.
            startTime = SystemClock.elapsedRealtime() - 65_000
        }
        dispatch(view, 26)
        assertTrue(view.recorder == null && !view.recordState.recording && view.isFinished && button.scaleX == 1f)
        assertEquals("1:05", view.timer.text.toString())
        view.timer.text = ""
        // The second run finds recording already stopped, so neither the timer nor the listener
        // changes, and onStop(true) fires only once.
        dispatch(view, 26)
        assertEquals(listOf("start", true), calls)
        assertEquals("", view.timer.text.toString())
    }

    @Test
    fun reportToastAndDurationCleared() {
        val chat = Robolectric.buildActivity(Chat::class.java).create().get()
        // The toast text depends on the static language set here.
        Home.language = "en"
        dispatch(vc.ChatHolder(chat), 27)
        assertEquals("User reported", ShadowToast.getTextOfLatestToast())
        // Kind 28 clears the duration label.
        val duration = YouTubePlayerSeekBar(app).apply { videoDurationTextView.text = "3:10" }.also { dispatch(it, 28) }.videoDurationTextView
        assertEquals("", duration.text.toString())
    }

    @Test
    fun sliderAdvancesAndWraps() {
        val pager = ViewPager()
        val holder = f4.SliderHolder(wc.ImageSlider(pager, wc.SliderPages(listOf(1, 2, 3))))
        // With three pages the pager goes 0 to 1 to 2, wraps to 0, then goes on to 1.
        assertEquals(listOf(1, 2, 0, 1), List(4) { dispatch(holder, 29); pager.currentItem })
    }
}
