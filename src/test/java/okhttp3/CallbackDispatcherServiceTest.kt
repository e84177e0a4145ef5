/*
 * Checks CallbackDispatcher, which is built from a target and a number and whose callbacks each
 * act on a different kind of target. Tasks are completed up front through TaskCompletionSource,
 * and serve starts a JDK HttpServer on a free loopback port for the network cases. Each test then
 * inspects the target: returned values, a released lock, a cancelled future, request headers and
 * body, helper fields, or what l_2.built receives.
 */
package okhttp3

import android.content.Intent
import android.os.Bundle
import android.util.Log
import cct.*
import com.facebook.login.*
import com.google.android.gms.tasks.*
import com.sun.net.httpserver.*
import extractor.*
import httpmodel.*
import logmodel.*
import messaging.*
import modeling.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*
import response.*
import video.*
import java.io.*
import java.net.*
import java.nio.*
import java.util.concurrent.*
import java.util.zip.*

@RunWith(RobolectricTestRunner::class)
class CallbackDispatcherServiceTest {
    private fun task(result: Any?, failure: Exception? = null) = TaskCompletionSource<Any?>()
        .apply { if (failure != null) trySetException(failure) else trySetResult(result) }.task

    private fun bundle(key: String, value: String) = task(Bundle().apply { putString(key, value) })

    private fun serve(handler: HttpHandler) =
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/", handler)
            start()
        }

    @Test fun thenReadsRegistrationBundle() {
        val results = listOf(bundle("registration_id", "tok"), bundle("unregistered", "gone"), bundle("error", ""),
            bundle("error", "X"), task(Bundle()), task(null), task(null, IOException("down")))
            .map { runCatching { CallbackDispatcher(Any(), 0).then(it) }.getOrElse { e -> "!" + (e as IOException).message } }
        // An empty Bundle and a null result are both expected to fail with SERVICE_NOT_AVAILABLE,
        // and a failed task's own IOException passes through.
        assertEquals(listOf("tok", "gone", "!INSTANCE_ID_RESET", "!X", "!SERVICE_NOT_AVAILABLE", "!SERVICE_NOT_AVAILABLE", "!down"), results)
    }

    @Test fun onCompleteReleasesLockCompletesBindAndCancelsFuture() {
        val intent = Intent()
        val done = task(null)
        val lock = WakeLockManager.acquireWakeLock(RuntimeEnvironment.getApplication(), intent)
        CallbackDispatcher(intent, 4).onComplete(done)
        assertFalse(lock.isHeld)
        val bind = ServiceBindRequest(intent)
        CallbackDispatcher(bind, 5).onComplete(done)
        assertTrue(bind.completion.task.isSuccessful)
        // The hour-long delay keeps the future pending, so isCancelled can only come from
        // onComplete.
        val future = ScheduledThreadPoolExecutor(1).schedule({}, 1, TimeUnit.HOURS)
        CallbackDispatcher(future, 6).onComplete(done)
        assertTrue(future.isCancelled)
    }

    @Test fun sendRequestPostsGzipJsonAndReadsReplies() {
        var headers = Headers()
        var body = ""
        val server = serve { ex ->
            headers = ex.requestHeaders
            body = GZIPInputStream(ex.requestBody).reader().readText()
            // The path after the slash drives the reply: it becomes the Content-Encoding header
            // and, when numeric, the status code; any other path gets 200.
            val path = ex.requestURI.path.drop(1)
            ex.responseHeaders.add("Content-Encoding", path)
            ex.responseHeaders.add("Location", "http://127.0.0.1/")
            // Only /gzip gets a compressed body; other paths name themselves as the encoding yet
            // send plain JSON, so the client must unzip only for gzip.
            ex.sendResponseHeaders(path.toIntOrNull() ?: 200, 0)
            (if (path == "gzip") GZIPOutputStream(ex.responseBody) else ex.responseBody).use { it.write("""{"nextRequestWaitMillis": 5000}""".toByteArray()) }
        }
        fun send(path: String, b: LogBatch = LogBatch(null, listOf(mapOf("id" to 1, "tag" to null))), key: String? = null) =
            CallbackDispatcher(TransportBackend(), 0).sendRequest(BackendRequest(URL("http://127.0.0.1:${server.address.port}$path"), key, b))
        assertEquals(BackendResponse(200, null, 5000), send("/gzip", key = "k"))
        assertEquals("""{"events":[{"id":1}]}""", body)
        assertTrue(headers.getFirst("User-Agent").startsWith("datatransport/"))
        assertEquals(listOf("gzip", "application/json", "gzip", "k"),
            listOf("Content-Encoding", "Content-Type", "Accept-Encoding", "X-Goog-Api-Key").map { headers.getFirst(it) })
        // The server would answer 200 on path "/", so the expected 400 for a batch holding a bare
        // Any() comes from sendRequest itself.
        assertEquals(listOf(BackendResponse(200, null, 5000), BackendResponse(302, URL("http://127.0.0.1/"), 0),
            BackendResponse(500, null, 0), BackendResponse(400, null, 0)),
            listOf(send("/plain"), send("/302"), send("/500"), send("/", LogBatch("s", listOf(Any())))))
        assertNull(headers.getFirst("X-Goog-Api-Key"))
        server.stop(0)
        // With the server stopped, the failed connection is expected to come back as status 500.
        assertEquals(BackendResponse(500, null, 0), send("/"))
    }

    @Test fun displayChangeSetsOrUnsetsVsync() {
        val helper = FrameReleaseHelper()
        CallbackDispatcher(helper, 0).onDefaultDisplayChanged(ShadowDisplay.getDefaultDisplay())
        // 13333332 is 16666666 × 80 / 100 with the fraction dropped.
        assertEquals(listOf(16666666L, 13333332L), listOf(helper.vsyncDurationNs, helper.vsyncOffsetNs))
        CallbackDispatcher(helper, 0).onDefaultDisplayChanged(null)
        // Both fields return to one above Long.MIN_VALUE, and single() demands exactly one warning
        // under that tag.
        assertEquals(List(2) { -9223372036854775807L }, listOf(helper.vsyncDurationNs, helper.vsyncOffsetNs))
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("VideoFrameReleaseHelper").single().type)
    }

    @Test fun toSampleIndexScalesAndClamps() {
        val cd = CallbackDispatcher(StreamMetadata(44100, 1000), 0)
        // The expectations fit time × 44100 / 1,000,000 clamped to 0..999: 10000 gives 441, −5
        // gives 0, and 1,000,000 gives 44100, cut to 999.
        assertEquals(listOf(441L, 0L, 999L), listOf(10000L, -5L, 1000000L).map { cd.toSampleIndex(it) })
    }

    @Test fun loadFileBuildsModelAndHandsRulesOn() {
        ModelFiles.baseDir = RuntimeEnvironment.getApplication().filesDir
        val header = """{"fc.weight":[2,1],"fc.bias":[1]}""".toByteArray()
        // The layout is a little-endian int holding the header length, then the JSON header, then
        // three floats; 16 covers the int plus 12 float bytes.
        val bytes = ByteBuffer.allocate(16 + header.size).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(header.size).put(header).putFloat(1f).putFloat(2f).putFloat(3f).array()
        val weights = File(ModelFiles.baseDir, "w.bin").apply { writeBytes(bytes) }
        val server = serve { ex ->
            ex.sendResponseHeaders(200, 0)
            ex.responseBody.use { it.write("d1".toByteArray()) }
        }
        val tasks = arrayListOf(ModelTask("none", 1, null), ModelTask("remote", 3, "http://127.0.0.1:${server.address.port}/"))
        CallbackDispatcher(tasks, 0).loadFile(weights)
        val built = List(2) { l_2.built.poll(5, TimeUnit.SECONDS) }
        server.stop(0)
        assertEquals(mapOf("none" to emptyList(), "remote" to listOf("d1")), built.associate { (it.task as ModelTask).useCase to it.rules })
        // The weight is expected as 2 and 3, so the single bias float 1 is read first, although
        // fc.weight is listed first in the header.
        assertArrayEquals(floatArrayOf(2f, 3f), (built[0].model as ClassifierModel).weight.data, 0f)
        // Dropping the last 4 bytes leaves one float short of what the header declares, and then
        // no model may be queued.
        weights.writeBytes(bytes.copyOf(bytes.size - 4))
        CallbackDispatcher(tasks, 0).loadFile(weights)
        assertTrue(l_2.built.isEmpty())
    }
}
