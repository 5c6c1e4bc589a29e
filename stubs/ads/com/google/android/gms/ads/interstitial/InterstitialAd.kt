// Stand-in for Google Mobile Ads' interstitial ad (see ../MobileAds.kt): loads at once, closes when shown.
// A test's own call (failNextLoad) makes the next load fail, as one with no ad to fill it does.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Dismisses at once, whereas a real interstitial stays until the user closes it.
     */
    fun show(activity: Activity) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        MobileAds.post { fullScreenContentCallback?.onAdDismissedFullScreenContent() }
    }

    companion object {
        @Volatile var failNextLoad = false

        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            val fail = failNextLoad.also { failNextLoad = false }
            MobileAds.post { if (fail) callback.onAdFailedToLoad(LoadAdError(3, "No fill")) else callback.onAdLoaded(InterstitialAd()) }
        }
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}
