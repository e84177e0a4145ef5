// Stand-in for AdColony's preference-backed string queue: values joined into one preference.
package com.adcolony.sdk

import android.content.SharedPreferences
import java.util.ArrayDeque

class w2_2(@JvmField val c: SharedPreferences, @JvmField val d: String, @JvmField val f: String) {
    @JvmField
    val g = ArrayDeque<String>()
}
