package jobs

import android.os.Bundle
import com.vungle.warren.VungleApiClient
import com.vungle.warren.x1_2
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import persistence.RecordStore

interface TaskSource {
    fun run(bundle: Bundle, jobRunner: x1_2): Int
}

class TaskRequest(@JvmField val tag: String) {
    @JvmField var updateCurrent = false
    @JvmField var extras: Bundle? = null
    @JvmField var retryDelay = 0L
    @JvmField var retryPolicy = 0
    @JvmField var priority = 0
    @JvmField var maxAttempts = 1
}

class TaskHolder(@JvmField val repository: RecordStore, @JvmField val apiClient: VungleApiClient) {
    /** GETs each URL; returns those that did not answer with a 2xx status. */
    fun pingUrls(urls: Array<String>): Array<String> = urls.filter { url ->
        try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 10000
            conn.readTimeout = 10000
            try {
                conn.responseCode / 100 != 2
            } finally {
                conn.disconnect()
            }
        } catch (e: IOException) {
            true
        }
    }.toTypedArray()
}
