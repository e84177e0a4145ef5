// Stand-in for ironSource's native ad: static c(ad) runs the ad's deferred action.
package com.ironsource.mediationsdk.ads.nativead

class LevelPlayNativeAd(private val action: Runnable) {
    companion object {
        fun c(ad: LevelPlayNativeAd) = ad.action.run()
    }
}
