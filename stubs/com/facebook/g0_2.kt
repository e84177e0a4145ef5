// Stand-in for the Facebook SDK's app-events logging switch.
package com.facebook

object g0_2 {
    @JvmField
    var loggingEnabled = true

    @JvmStatic
    fun c(): Boolean = loggingEnabled
}
