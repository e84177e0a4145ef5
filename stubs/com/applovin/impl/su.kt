// Stand-in for AppLovin's logging helper: logs prefix + value at level "e" (error) or else info.
package com.applovin.impl

import android.util.Log

object su {
    fun z(prefix: String?, value: String?, level: String?): String =
        (prefix + value).also { Log.println(if (level == "e") Log.ERROR else Log.INFO, "AppLovinSdk", it) }
}
