/*
 * Checks kind 11 of DispatchRunnable, which turns app events into conversion events and posts them
 * to a local HttpServer that stands in for the endpoint. Credentials and the pending queue are
 * static on m4.EventQueue, so init points the credentials at the server and stop clears both after
 * every test.
 */
package app.dispatch

import com.facebook.y_2
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DispatchConversionsTest {
    private val sent = ArrayList<JSONObject>()
    /**
     * Port 0 takes a free port; each posted body is parsed and recorded.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/capi/ds/events") { exchange ->
            sent.add(JSONObject(exchange.requestBody.reader().readText()))
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }
    init {
        // The first credential becomes the path segment, matching the /capi/ds/events context, and
        // key is sent as accessKey.
        m4.EventQueue.credentials = m4.Credentials("ds", "http://127.0.0.1:" + server.address.port, "key")
    }

    @After
    fun stop() {
        server.stop(0)
        m4.EventQueue.credentials = null
        m4.EventQueue.pending = null
    }

    private fun install() = JSONObject().put("event", "MOBILE_APP_INSTALL").put("install_timestamp", 77)

    /**
     * Runs synchronously, so the request has completed or failed by the time send returns.
     */
    private fun send(params: JSONObject, events: Any? = null, path: String = "1/activities") =
        DispatchRunnable(y_2(path, params, events), 11).run()

    private fun events() = sent.last().getJSONArray("data")

    @Test
    fun installEventSentWithMappedData() {
        // Mapping traced: install_timestamp 77 becomes event_time, advertiser_id becomes madid, em
        // is taken from the ud JSON string, and app_data holds app_version alone.
        send(install().put("advertiser_id", "ad").put("app_version", "2").put("ud", "{\"em\":\"x\"}")
            .put("data_processing_options", "[]"))
        assertEquals(listOf("key", 1), listOf(sent.single().getString("accessKey"), events().length()))
        val event = events().getJSONObject(0)
        val user = event.getJSONObject("user_data")
        assertEquals(listOf("MobileAppInstall", 77, "app", "[]", "ad", "x", 2),
            listOf("event_name", "event_time", "action_source", "data_processing_options").map { event.get(it) } + listOf(user.get("madid"), user.get("em"), user.length()))
        assertEquals("{\"app_version\":\"2\"}", event.getJSONObject("app_data").toString())
    }

    @Test
    fun customEventsSentWithMappedNames() {
        // Custom events arrive as a JSON array of JSON strings: the purchase name maps to
        // Purchase, _valueToSum 2.5 becomes a numeric value, and unknown names pass through.
        val custom = JSONArray().put(JSONObject().put("_eventName", "fb_mobile_purchase").put("_logTime", 5).put("_valueToSum", "2.5").toString())
            .put(JSONObject().put("_eventName", "mine").put("_logTime", 6).toString())
        send(JSONObject().put("event", "CUSTOM_APP_EVENTS"), custom.toString())
        val first = events().getJSONObject(0)
        val second = events().getJSONObject(1)
        assertEquals(listOf(2, "Purchase", 5, "app", "{\"value\":2.5}", "mine", 6), listOf(events().length(), first.get("event_name"), first.get("event_time"),
            first.get("action_source"), first.get("custom_data").toString(), second.get("event_name"), second.get("event_time")))
    }

    @Test
    fun queueKeepsNewest1000AndSendsTen() {
        // Queue arithmetic: 1000 preloaded plus the install makes 1001, trimmed to the newest 1000
        // by dropping n=0; ten are sent starting at n=1, which leaves 990 with the install last.
        m4.EventQueue.events().addAll(List(1000) { mapOf("n" to it) })
        send(install())
        assertEquals(listOf(10, 1, 990, "MobileAppInstall"),
            listOf(events().length(), events().getJSONObject(0).get("n"), m4.EventQueue.events().size, m4.EventQueue.events().last()["event_name"]))
    }

    @Test
    fun invalidRequestsSendNothing() {
        // A path with no id component, an unknown event, malformed custom JSON and missing
        // credentials each log a message and send nothing.
        send(install(), path = "activities")
        send(JSONObject().put("event", "OTHER"))
        send(JSONObject().put("event", "CUSTOM_APP_EVENTS"), "[bad")
        m4.EventQueue.credentials = null
        send(install())
        assertTrue(sent.isEmpty() && m4.EventQueue.events().isEmpty())
        val logs = ShadowLog.getLogs().map { it.msg }
        assertTrue(listOf("GraphPathComponents", "transformEvents JSONException", "Credentials not initialized").all { text -> logs.any { text in it } })
    }

    @Test
    fun unknownHostRequeues() {
        // The .invalid domain never resolves, so the send fails and the event stays queued.
        m4.EventQueue.credentials = m4.Credentials("ds", "http://" + "x".repeat(64) + ".invalid", "key")
        send(install())
        assertEquals(1, m4.EventQueue.events().size)
    }
}
