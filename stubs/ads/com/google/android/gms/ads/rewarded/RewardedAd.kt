// Stand-in for Google Mobile Ads' rewarded ad (see ../MobileAds.kt): loads at once; shown, it counts as
// watched to the end, pays its reward and closes.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds

class RewardedAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        MobileAds.post {
            listener.onUserEarnedReward(RewardItem(1, "reward"))
            fullScreenContentCallback?.onAdDismissedFullScreenContent()
        }
    }

    companion object {
        /**
         * Ignores adUnitId and request and never fails, unlike the real SDK, which fetches the ad
         * over the network.
         */
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            MobileAds.post { callback.onAdLoaded(RewardedAd()) }
        }
    }
}

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

class RewardItem(val amount: Int, val type: String)

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}
