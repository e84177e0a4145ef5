// Stand-in for Material's carousel layout manager: o0() runs its pending layout update.
package com.google.android.material.carousel

class CarouselLayoutManager(private val update: Runnable) {
    fun o0() = update.run()
}
