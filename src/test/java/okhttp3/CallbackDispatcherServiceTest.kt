package okhttp3

import android.content.Intent
import android.os.Bundle
import android.util.Log
import cct.*
import com.facebook.login.l_2
import com.google.android.gms.tasks.*
import com.sun.net.httpserver.*
import extractor.StreamMetadata
import httpmodel.BackendRequest
import jsonencoding.JsonEncoderConfig
import logmodel.LogBatch
import messaging.*
import modeling.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.shadows.ShadowLog
import response.BackendResponse
import video.FrameReleaseHelper
import java.io.File
import java.io.IOException
import java.net.*
import java.nio.*
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.*

@RunWith(RobolectricTestRunner::class)
class CallbackDispatcherServiceTest {
    private fun task(result: Any?, failure: Exception? = null): Task<Any?> = TaskCompletionSource<Any?>()
        .apply { if (failure != null) trySetException(failure) else trySetResult(result) }.task
    private fun bundle(key: String, value: String) = Bundle().apply { putString(key, value) }
    private fun then(t: Task<Any?>) = try { CallbackDispatcher(Any(), 0).then(t) } catch (e: IOException) { "!" + e.message }
    private fun serve(handler: HttpHandler) =
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { createContext("/", handler); start() }

    @Test fun thenReadsRegistrationBundle() {
        val tasks = listOf(task(bundle("registration_id", "tok")), task(bundle("unregistered", "gone")),
            task(bundle("error", "")), task(bundle("error", "X")), task(Bundle()), task(null), task(null, IOException("down")))
        assertEquals(listOf("tok", "gone", "!INSTANCE_ID_RESET", "!X", "!SERVICE_NOT_AVAILABLE", "!SERVICE_NOT_AVAILABLE", "!down"),
            tasks.map { then(it) })
    }

    @Test fun onCompleteReleasesLockCompletesBindAndCancelsFuture() {
        val intent = Intent("work")
        val lock = WakeLockManager.acquireWakeLock(RuntimeEnvironment.getApplication(), intent)
        assertTrue(lock.isHeld)
        CallbackDispatcher(intent, 4).onComplete(task(null))
        assertFalse(lock.isHeld)
        val bind = ServiceBindRequest(intent)
        CallbackDispatcher(bind, 5).onComplete(task(null))
        assertTrue(bind.completion.task.isSuccessful)
        val ran = AtomicBoolean()
        val executor = Executors.newSingleThreadScheduledExecutor()
        CallbackDispatcher(executor.schedule({ ran.set(true) }, 100, TimeUnit.MILLISECONDS), 6).onComplete(task(null))
        executor.shutdown()
        executor.awaitTermination(2, TimeUnit.SECONDS)
        assertFalse(ran.get())
    }

    @Test fun sendRequestPostsGzipJsonAndReadsReplies() {
        var headers = Headers()
        var body = ""
        val reply = """{"nextRequestWaitMillis": 5000}""".toByteArray()
        val server = serve { ex ->
            headers = ex.requestHeaders
            body = GZIPInputStream(ex.requestBody).reader().readText()
            when (ex.requestURI.path) {
                "/gz" -> { ex.responseHeaders.add("Content-Encoding", "gzip"); ex.sendResponseHeaders(200, 0)
                    GZIPOutputStream(ex.responseBody).use { it.write(reply) } }
                "/plain" -> { ex.sendResponseHeaders(200, 0); ex.responseBody.use { it.write(reply) } }
                "/moved" -> { ex.responseHeaders.add("Location", "http://127.0.0.1/new"); ex.sendResponseHeaders(302, -1) }
                "/slow" -> { Thread.sleep(400); ex.sendResponseHeaders(500, -1) }
                else -> ex.sendResponseHeaders(500, -1)
            }
            ex.close()
        }
        val base = "http://127.0.0.1:${server.address.port}"
        val batch = LogBatch(null, listOf(mapOf("id" to 1, "tag" to null)))
        fun send(path: String, b: LogBatch = batch, key: String? = null, backend: TransportBackend = TransportBackend(2000)) =
            CallbackDispatcher(backend, 0).sendRequest(BackendRequest(URL(base + path), key, b))
        try {
            assertEquals(BackendResponse(200, null, 5000), send("/gz", key = "k"))
            assertEquals("""{"events":[{"id":1}]}""", body)
            assertTrue(headers.getFirst("User-Agent").startsWith("datatransport/"))
            assertEquals(listOf("gzip", "application/json", "gzip", "k"),
                listOf("Content-Encoding", "Content-Type", "Accept-Encoding", "X-Goog-Api-Key").map { headers.getFirst(it) })
            val keepNulls = JsonEncoderConfig(mapOf(LogBatch::class.java to LogBatch.ENCODER), ignoreNullValues = false)
            assertEquals(BackendResponse(200, null, 5000), send("/plain", backend = TransportBackend(2000, DataEncoder(keepNulls))))
            assertEquals("""{"source":null,"events":[{"id":1,"tag":null}]}""", body)
            assertNull(headers.getFirst("X-Goog-Api-Key"))
            assertEquals(BackendResponse(302, URL("http://127.0.0.1/new"), 0), send("/moved"))
            assertEquals(BackendResponse(500, null, 0), send("/fail"))
            assertEquals(BackendResponse(400, null, 0), send("/gz", LogBatch("s", listOf(Any()))))
            assertThrows(SocketTimeoutException::class.java) { send("/slow", backend = TransportBackend(100)) }
        } finally { server.stop(0) }
        val closed = ServerSocket(0).use { it.localPort }
        assertEquals(BackendResponse(500, null, 0), CallbackDispatcher(TransportBackend(), 0)
            .sendRequest(BackendRequest(URL("http://127.0.0.1:$closed/"), null, batch)))
    }

    @Test fun displayChangeSetsOrUnsetsVsync() {
        val display = ShadowDisplay.getDefaultDisplay()
        shadowOf(display).setRefreshRate(60f)
        val helper = FrameReleaseHelper()
        CallbackDispatcher(helper, 0).onDefaultDisplayChanged(display)
        assertEquals(listOf(16666666L, 13333332L), listOf(helper.vsyncDurationNs, helper.vsyncOffsetNs))
        CallbackDispatcher(helper, 0).onDefaultDisplayChanged(null)
        assertEquals(listOf(-9223372036854775807L, -9223372036854775807L), listOf(helper.vsyncDurationNs, helper.vsyncOffsetNs))
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("VideoFrameReleaseHelper").single().type)
    }

    @Test fun toSampleIndexScalesAndClamps() {
        val cd = CallbackDispatcher(StreamMetadata(44100, 1000), 0)
        assertEquals(listOf(441L, 0L, 999L), listOf(10000L, -5L, 1000000L).map { cd.toSampleIndex(it) })
    }

    @Test fun loadFileBuildsModelAndHandsRulesOn() {
        l_2.built.clear()
        val dir = RuntimeEnvironment.getApplication().filesDir
        ModelFiles.baseDir = dir
        val header = """{"fc.weight":[2,1],"fc.bias":[1]}""".toByteArray()
        val bytes = ByteBuffer.allocate(16 + header.size).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(header.size).put(header).putFloat(1f).putFloat(2f).putFloat(3f).array()
        val weights = File(dir, "w.bin").apply { writeBytes(bytes) }
        File(ModelFiles.directory(), "local_2_rule").writeText("r1\nr2")
        val server = serve { ex -> ex.sendResponseHeaders(200, 0); ex.responseBody.use { it.write("d1".toByteArray()) } }
        val tasks = arrayListOf(ModelTask("none", 1, null), ModelTask("local", 2, "http://127.0.0.1:1/"),
            ModelTask("remote", 3, "http://127.0.0.1:${server.address.port}/rule"))
        try {
            CallbackDispatcher(tasks, 0).loadFile(weights)
            val built = List(3) { l_2.built.poll(5, TimeUnit.SECONDS) }.associateBy { (it.task as ModelTask).useCase }
            assertEquals(listOf(emptyList(), listOf("r1", "r2"), listOf("d1")), listOf("none", "local", "remote").map { built[it]!!.rules })
            val model = built["remote"]!!.model as ClassifierModel
            assertArrayEquals(floatArrayOf(2f, 3f), model.weight.data, 0f)
            assertArrayEquals(floatArrayOf(1f), model.bias.data, 0f)
        } finally { server.stop(0) }
        weights.writeBytes(bytes.copyOf(bytes.size - 4))
        CallbackDispatcher(tasks, 0).loadFile(weights)
        assertTrue(l_2.built.isEmpty())
    }
}
