// Stand-in for two Chartboost internals whose static a(x) runs the instance's deferred action.
package com.chartboost.sdk.impl

class ub_2(private val action: Runnable) {
    companion object {
        fun a(x: ub_2) = x.action.run()
    }
}

class c_2(private val action: Runnable) {
    companion object {
        fun a(x: c_2) = x.action.run()
    }
}
