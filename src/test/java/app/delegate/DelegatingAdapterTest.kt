/*
 * Checks DelegatingAdapter, whose behaviour depends on the constructor argument and on an integer
 * kind given with its target. Each test wraps a small fake, calls one entry point and checks what
 * reached the fake, usually through the shared got list. Flows are collected synchronously, HTTP
 * calls reach a local HttpServer through an inline executor, and the tests that touch static flags
 * or lists reset them.
 */
package app.delegate

import android.content.*
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import bridge.ErrorCallbackTarget
import collectors.CoroutineCollector
import com.adcolony.sdk.k2_2
import com.ayetstudios.publishersdk.AyetSdk
import com.ayetstudios.publishersdk.messages.VideoResponseMessage
import com.ayetstudios.publishersdk.models.VastTagReqData
import com.facebook.internal.k0_2
import com.facebook.r
import com.sun.net.httpserver.HttpServer
import com.vungle.warren.*
import com.vungle.warren.model.f_2
import database.DatabaseCallback
import flow.FlowCollector
import holder.ValueHolder
import inputcontent.ClipContentCompat
import java.lang.reflect.*
import java.net.InetSocketAddress
import java.util.concurrent.*
import jobs.TaskHolder
import json.JsonObjectNode
import kotlin.coroutines.*
import network.ErrorEvent
import offers.*
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import persistence.RecordStore
import reporting.*
import sqliteframework.DatabaseConfig
import webmessage.*

@RunWith(RobolectricTestRunner::class)
class DelegatingAdapterTest {
    private val app = RuntimeEnvironment.getApplication()
    // JUnit creates a fresh instance for every test method, so this list starts empty in each
    // test.
    private val got = ArrayList<Any?>()

    class Boom { init { throw IllegalStateException("boom") } }
    class Secret { private var v = 1 }

    // Collects synchronously: no emit suspends, so the coroutine finishes inside startCoroutine,
    // and getOrThrow rethrows any failure to the caller.
    private fun collect(flow: DelegatingAdapter) {
        val sink = object : FlowCollector<Any?> { override suspend fun emit(value: Any?) { got.add(value) } }
        suspend { flow.collect(sink) }.startCoroutine(Continuation(EmptyCoroutineContext) { it.getOrThrow() })
    }

    @Test fun buildRequest() {
        // The arguments are body, action, priority and URLs, as the expected values show: 3 ends
        // up in action_extra and 7 in priority.
        val q = DelegatingAdapter.buildRequest("b", 3, 7, arrayOf("u1", "u2"))
        val e = q.extras!!
        assertEquals(listOf("q", false, 2000L, 1, 7, 5, 3, "b", listOf("u1", "u2")), listOf(q.tag, q.updateCurrent,
            q.retryDelay, q.retryPolicy, q.priority, q.maxAttempts, e.getInt("action_extra"), e.getString("extra_body"),
            e.getStringArray("extra_urls")!!.toList()))
    }

    @Test fun shareDialogUri() {
        // Two types get a fixed host and the path /dialog/<type>, while share takes its host from
        // k0_2.p() and puts r.e() in front of the path.
        for ((type, host, prefix) in listOf(listOf("context_choose", "fb.gg", ""),
            listOf("join_tournament", "fb.gg", ""), listOf("share", k0_2.p(), "/" + r.e()))) {
            // The bundle's entries become the query string, so a=1 appears exactly as given.
            val uri = DelegatingAdapter(type, Bundle().apply { putString("a", "1") }).delegate as Uri
            assertEquals(listOf(host, "$prefix/dialog/$type", "a=1"), listOf(uri.host, uri.path, uri.query))
        }
    }

    @Test fun content() {
        val clip = ClipData.newPlainText("label", "text")
        val extras = Bundle()
        val link = Uri.parse("https://l.test")
        // Builder form: source 2 is given up front, and the setters fill in flags, extras and the
        // link before build.
        val adapter = DelegatingAdapter(clip, 2)
        adapter.setFlags(1)
        adapter.setExtras(extras)
        adapter.setLinkUri(link)
        val info = adapter.build().compat.info
        assertEquals(listOf(clip, 2, 1, extras, link), listOf(info.clip, info.source, info.flags, info.extras, info.linkUri))
        val uri = Uri.parse("content://a.test/i")
        val type = ClipDescription("i", arrayOf("image/png"))
        // The three-argument form wraps a ClipContentCompat directly, with no build step.
        val input = (DelegatingAdapter(uri, type, link).delegate as ClipContentCompat).info
        assertEquals(listOf(uri, type, link), listOf(input.contentUri, input.description, input.linkUri))
    }

    @Test fun constructAndField() {
        fun construct(type: Class<*>) = DelegatingAdapter(type.getConstructor(), 0).construct()
        assertTrue(construct(Secret::class.java) is Secret)
        val e = assertThrows(RuntimeException::class.java) { construct(Boom::class.java) }
        // The constructor's own exception becomes the cause, and the message names the
        // constructor.
        assertEquals("Failed to invoke ${Boom::class.java.getConstructor()} with no args", e.message)
        assertEquals("boom", e.cause!!.message)
        // InputStream is abstract, so invoking its constructor fails with InstantiationException
        // as the cause.
        val abstract = assertThrows(RuntimeException::class.java) { construct(java.io.InputStream::class.java) }
        assertTrue(abstract.cause is InstantiationException)
        // The private field works through the adapter, and setting 5 on one instance leaves a
        // fresh instance at 1.
        val field = DelegatingAdapter(Secret::class.java.getDeclaredField("v")).delegate as Field
        field.setInt(Secret(), 5)
        assertEquals(1, field.getInt(Secret()))
    }

    @Test fun dispatch() {
        val adapter = DelegatingAdapter(20)
        // true stores 5, and the false call leaves the held value as it was.
        adapter.dispatch(5, true)
        adapter.dispatch(4, false)
        assertEquals(5, (adapter.delegate as ValueHolder).value)
        // Kind 3 yields an empty ConcurrentHashMap.
        assertEquals(ConcurrentHashMap<Any, Any>(), DelegatingAdapter(3).delegate as ConcurrentHashMap<*, *>)
    }

    @Test fun flow() {
        collect(DelegatingAdapter { emit(1); emit(2) })
        // Kind 6 wraps another adapter and forwards its emissions in order, which gives 1, 2, 3, 4
        // overall.
        collect(DelegatingAdapter(DelegatingAdapter { emit(3); emit(4) }, 6))
        assertEquals(listOf<Any?>(1, 2, 3, 4), got)
        // The receiver is recorded before error throws, so the failure leaves collect and the
        // recorded collector ends up released.
        assertThrows(IllegalStateException::class.java) { collect(DelegatingAdapter { got.add(this); error("x") }) }
        assertTrue((got.last() as CoroutineCollector).released)
    }

    @Test fun createConfig() {
        val cb = object : DatabaseCallback {}
        // The adapter supplies the context, and noBackup comes back true even though false was
        // requested.
        val config = DelegatingAdapter(app, 0).create(k2_2(null, "db", cb, false)) as DatabaseConfig
        assertEquals(listOf(app, "db", cb, true), listOf(config.context, config.name, config.callback, config.noBackup))
        // The checks run in the order callback, context, name: each row fills the earlier fields
        // so that the next field is the first to fail, and an empty name counts as invalid.
        for ((context, callback, word) in listOf(Triple(null, null, "callback"), Triple(null, cb, "context"),
            Triple(app, cb, "name"))) {
            val e = assertThrows(IllegalArgumentException::class.java) {
                DelegatingAdapter(context, 0).create(k2_2(null, "", callback, false))
            }
            assertTrue(e.message!!.contains(word))
        }
    }

    @Test fun providedPackageName() {
        // get takes a context from the provider and returns that context's package name.
        assertEquals("com.lilysoftware.online", DelegatingAdapter(providers.ContextProvider { app }, 0).get())
    }

    @Test fun webMessages() {
        // With a null target the adapter still lists both feature names, the listener first.
        assertEquals(listOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"),
            DelegatingAdapter(null, 0).getSupportedFeatures()!!.toList())
        var made: Any? = null
        // Reply factory: the adapter passes in a Callable, and whatever it builds is kept so the
        // listener can check it got that same proxy.
        val reply = InvocationHandler { _, _, args -> (args[0] as Callable<*>).call().also { made = it } }
        val adapter = DelegatingAdapter(MessageListener { _, message, _, _, peer -> got.add(message); assertSame(made, peer) }, 0)
        fun handler(answer: (String) -> Any?) = InvocationHandler { _, m, _ -> answer(m.name) }
        val ports = arrayOf(handler { "port1" }, handler { "port2" })
        fun post(type: Int) {
            // The payload proxy answers getType and getAsString by name, and every other call,
            // such as reading the buffer, with [7].
            val payload = handler { mapOf("getType" to type, "getAsString" to "text")[it] ?: byteArrayOf(7) }
            // The message proxy returns legacy for every call except getPorts and
            // getMessagePayload, and the older string getter receives that value.
            val message = handler { mapOf("getPorts" to ports, "getMessagePayload" to payload)[it] ?: "legacy" }
            adapter.onPostMessage(WebView(app), message, Uri.EMPTY, true, reply)
        }
        // With array buffers switched on, type 0 gives text, type 1 gives the [7] buffer and type
        // 2 is dropped.
        FeatureFlags.webViewFeatures.add("WEB_MESSAGE_ARRAY_BUFFER")
        for (type in 0..2) post(type)
        FeatureFlags.webViewFeatures.clear()
        // With the static feature set cleared, the payload is ignored and the legacy string is
        // used.
        post(0)
        val messages = got.map { it as WebMessageData }
        assertEquals(listOf("text", null, "legacy"), messages.map { it.data })
        assertArrayEquals(byteArrayOf(7), messages[1].arrayBuffer)
        // The port proxies answer toString with their label, which shows that each holder wraps
        // the matching proxy, in order.
        assertEquals(listOf("port1", "port2"), messages[0].ports!!.map { it!!.port.toString() })
    }

    @Test fun errorResponses() {
        val sink = object : ErrorListener, ErrorSink, ErrorCallbackTarget {
            override fun onError(code: Int, message: String) { got.add("$code $message") }
        }
        val reportContext = ReportContext(DelegatingAdapter(ReporterHolder(sink), 0))
        // Kinds 23, 24 and 26 report code 0 and kind 25 reports -9; kind 1 also reports -9 but
        // runs the message through ErrorUtil.describe.
        for ((target, type) in listOf(ErrorReportingTask(sink) to 23, ErrorReportingRequest(sink) to 24, sink to 25,
            reportContext to 26, sink to 1)) {
            DelegatingAdapter(target, type).onErrorResponse(ErrorEvent("boom"))
        }
        // A null message comes out as the text null.
        DelegatingAdapter(sink, 25).onErrorResponse(ErrorEvent(null))
        assertEquals(listOf("0 boom", "0 boom", "-9 boom", "0 boom", "-9 ${ErrorUtil.describe("boom")}", "-9 null"), got)
    }

    @Test fun runJobs() {
        // Port 0 takes a free port; the handler records each request body and answers 404 only for
        // /bad.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") {
            got.add(it.requestBody.readBytes().decodeToString())
            it.sendResponseHeaders(if (it.requestURI.path == "/bad") 404 else 200, -1)
            it.close()
        }
        server.start()
        val ok = "http://127.0.0.1:${server.address.port}/ok"
        val bad = ok.replace("ok", "bad")
        // The executor runs each task inline, so every request has finished by the time run
        // returns.
        val client = VungleApiClient(ApiService(Executor(Runnable::run)))
        val store = RecordStore()
        val adapter = DelegatingAdapter(TaskHolder(store, client), 0)
        // Returns the job result together with extra_urls read back afterwards, which the job
        // rewrites to the URLs that failed.
        fun run(action: Int, vararg urls: String) = DelegatingAdapter.buildRequest("{\"k\":1}", action, 0,
            arrayOf(*urls)).extras!!.let { adapter.run(it, object : x1_2 {}) to it.getStringArray("extra_urls")!!.toList() }
        // With no endpoint in client.h, action 0 throws and sends nothing.
        assertThrows(IllegalStateException::class.java) { run(0) }
        assertTrue(got.isEmpty())
        // Once the endpoint and ext are set, action 0 posts one JSON object whose request field is
        // the body.
        client.h = ok
        client.ext = JsonObjectNode()
        assertEquals(0, run(0).first)
        val sent = JSONObject(got.single() as String)
        assertEquals(listOf("app", "device", "ext", "request", "user", "{\"k\":1}"),
            sent.keys().asSequence().sorted().toList() + sent.getJSONObject("request").toString())
        assertEquals(0, run(1, ok).first)
        // Action 1 posts to each URL: one 404 makes the result 2 and leaves only the bad URL in
        // the extras.
        assertEquals(2 to listOf(bad), run(1, ok, bad))
        // Action 2 replays stored records: with none it returns 0, and with a failing record it
        // returns 2 and lists that URL.
        assertEquals(0, run(2).first)
        store.save(f_2(ok))
        store.save(f_2(bad))
        assertEquals(2 to listOf(bad), run(2))
        // Action 3 stores only the URL whose host has the ad domain, in any letter case; the
        // domain in a path does not count, and an unparsable string is logged under tag k.
        run(3, "https://ads.VUNGLE.com/a", "https://a.test/x.vungle.com", "not a url")
        assertEquals(listOf(ok, bad, "https://ads.VUNGLE.com/a"), store.loadAll(f_2::class.java).get().map { it.a })
        assertTrue(ShadowLog.getLogsForTag("k").any { it.msg.contains("not a url") })
        server.stop(0)
    }

    @Test fun statusChanged() {
        val adapter = DelegatingAdapter(analytics.AnalyticsLogger { name, params -> got.add("$name $params") }, 0)
        for (status in 1..3) adapter.onStatusChanged(status)
        // Only status 2 logs, as deeplinkSuccess with null parameters.
        assertEquals(listOf("deeplinkSuccess null"), got)
    }

    @Test fun taskDone() {
        val data = OfferData(app, "placement", null) { got.add("done") }
        val adapter = DelegatingAdapter(ResultHolder(ResultHandler(data, null)), 0)
        val fill = VideoResponseMessage("fill")
        // The shown list is static, so it is cleared before this test adds to it.
        AyetSdk.shown.clear()
        // A fill is shown for the placement, and the completion callback does not run.
        adapter.onTaskDone(true, fill, false)
        assertTrue(got.isEmpty())
        val pending = VastTagReqData()
        // With a request pending, no fill and failure each call the callback once, and the pending
        // request is marked as sent.
        AyetSdk.n = mutableListOf(pending)
        adapter.onTaskDone(true, VideoResponseMessage("no_fill"), false)
        adapter.onTaskDone(false, null, false)
        assertEquals(listOf(2, true, listOf("placement" to fill)), listOf(got.size, pending.isAlreadySend, AyetSdk.shown))
    }
}
