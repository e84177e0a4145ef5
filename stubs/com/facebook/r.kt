// Stand-in for the Facebook SDK settings: the Graph API version and its initialised marker.
package com.facebook

object r {
    @JvmField
    val a_5: Any? = "initialized"

    @JvmStatic
    fun e(): String = "v16.0"
}
