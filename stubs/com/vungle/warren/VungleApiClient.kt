// Stand-in for Vungle's API client: the JSON blocks of a request and the service that posts them.
package com.vungle.warren

import android.os.Build
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executor
import json.JsonObjectNode

class VungleApiClient(@JvmField val c: ApiService) {
    companion object {
        @JvmField
        var A: String? = System.getProperty("http.agent")
    }

    @JvmField var h: String? = null
    @JvmField var m: JsonObjectNode? = null
    @JvmField var user = JsonObjectNode()
    @JvmField var ext: JsonObjectNode? = null

    /** Device block; [withUa] adds the user agent. */
    fun c(withUa: Boolean) = JsonObjectNode().apply {
        put("make", Build.MANUFACTURER)
        put("model", Build.MODEL)
        put("osv", Build.VERSION.RELEASE)
        if (withUa) put("ua", A)
    }

    fun g() = user

    fun d() = ext
}

class ApiService(@JvmField val executor: Executor) {
    fun b(userAgent: String?, url: String?, body: JsonObjectNode) = ApiCall(userAgent, url, body, executor)
}

class ApiCall(
    @JvmField val userAgent: String?, @JvmField val url: String?, @JvmField val body: JsonObjectNode,
    @JvmField val executor: Executor,
) {
    /** Posts [body] as JSON to [url]; returns the HTTP status. */
    fun execute(): Int {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            userAgent?.let { conn.setRequestProperty("User-Agent", it) }
            conn.outputStream.use { it.write(body.toString().toByteArray()) }
            return conn.responseCode
        } finally {
            conn.disconnect()
        }
    }
}
