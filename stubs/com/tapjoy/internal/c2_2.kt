// Stand-in for a Tapjoy internal whose b() runs its deferred action.
package com.tapjoy.internal

class c2_2(private val action: Runnable) {
    fun b() = action.run()
}
