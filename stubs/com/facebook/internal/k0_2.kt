// Stand-in for the Facebook SDK's internal utilities: URI building and JSON conversions.
package com.facebook.internal

import android.net.Uri
import android.os.Bundle
import org.json.JSONArray
import org.json.JSONObject

object k0_2 {
    /** Builds an https Uri on [authority] with [path] and every entry of [parameters] as a query parameter. */
    @JvmStatic
    fun a(authority: String, path: String, parameters: Bundle): Uri {
        val builder = Uri.Builder().scheme("https").authority(authority).path(path)
        for (key in parameters.keySet()) {
            @Suppress("DEPRECATION")
            val value = parameters.get(key)
            if (value != null) builder.appendQueryParameter(key, value.toString())
        }
        return builder.build()
    }

    /** The default dialog host. */
    @JvmStatic
    fun p(): String = "m.facebook.com"

    @JvmStatic
    fun h(json: JSONObject): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        for (key in json.keys()) {
            val value = json.opt(key)
            map[key] = if (value === JSONObject.NULL) null else value
        }
        return map
    }

    @JvmStatic
    fun g(array: JSONArray): List<Any?> = List(array.length()) { array.opt(it) }
}
