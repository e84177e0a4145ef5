/*
 * Runs backend requests. A request's path is appended to the base URL, and the request is fetched
 * and parsed on a thread pool. Either the parsed value or a RequestError is wrapped in a k2_2 and
 * handed to a TaggedWrapper on the main looper, which delivers it to the request's callbacks.
 */
package helpers

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.wrapper.TaggedWrapper
import c4.NetworkRequest
import c4.RequestError
import com.adcolony.sdk.k2_2
import com.lilysoftware.online.R
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import org.json.JSONTokener

object ErrorUtil {
    /**
     * A cached pool creates threads on demand and reuses idle ones, so several requests can run at
     * the same time.
     */
    private val executor = Executors.newCachedThreadPool()

    /** The backend's base URL: the `backend.url` system property when set, else the app's setting. */
    @JvmStatic
    fun baseUrl(context: Context): String = System.getProperty("backend.url") ?: context.getString(R.string.backend_url)

    /**
     * Sends [request] to the backend off the main thread and hands the parsed answer, or the
     * failure, back to it on the main thread.
     */
    @JvmStatic
    fun execute(context: Context, request: NetworkRequest) {
        val url = baseUrl(context) + "/" + request.path
        executor.execute {
            val response = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                // Any status other than 200, including other 2xx codes, is treated as a failure.
                if (connection.responseCode != 200) throw RequestError("HTTP ${connection.responseCode}")
                val body = connection.inputStream.bufferedReader().use { it.readText() }
                // nextValue returns a JSONObject, a JSONArray or a plain value, depending on the
                // body's first token.
                k2_2(JSONTokener(body).nextValue(), null, null, true)
            } catch (e: Exception) {
                // Any exception, including connection and JSON errors, is converted to a
                // RequestError unless it already is one, so the error callback always receives a
                // RequestError.
                k2_2(null, e as? RequestError ?: RequestError(e.toString()), null, false)
            }
            TaggedWrapper(Handler(Looper.getMainLooper())).deliverResponse(request, response, null)
        }
    }
}
