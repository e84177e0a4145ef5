// Stand-in for two Tapjoy types whose a() runs their deferred action.
package com.tapjoy

class TJOfferwallDiscoverView(private val action: Runnable) {
    fun a() = action.run()
}

class c0_2(private val action: Runnable) {
    fun a() = action.run()
}
