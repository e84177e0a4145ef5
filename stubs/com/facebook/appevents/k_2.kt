// Stand-in for the Facebook app-events logger: records each event it is asked to log.
package com.facebook.appevents

import android.content.Context
import android.os.Bundle

class k_2(@JvmField val context: Context?, @JvmField val name: String?) {
    @JvmField
    val logged = ArrayList<Pair<String?, Bundle?>>()

    fun g(bundle: Bundle?, eventName: String?) {
        logged.add(eventName to bundle)
    }
}
