/*
 * Runs an ad screen that loads one interstitial and one rewarded ad through the Google Mobile Ads
 * SDK and credits free traffic to a database on certain ad events. Construction initializes the
 * SDK and starts a chain: the interstitial loads first, then the rewarded ad loads 500 ms after an
 * interstitial success, or at once after a failure. Each slot keeps a nullable ad object plus a
 * Compose status string for the UI. Closing an ad or failing to show it clears the object and sets
 * a retry status, and the reload methods start a fresh load.
 */
package com.ixtelix.app.ui.screens.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.ixtelix.app.manager.TrafficDatabaseManager
import com.ixtelix.app.ui.theme.ThemeManager
import com.ixtelix.app.ui.theme.ThemeMode
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class AdScreenViewModel @Inject constructor(
    private val application: Application,
    private val themeManager: ThemeManager
) : ViewModel() {

    /**
     * Shared instance from getInstance; the traffic credit calls addTraffic on it.
     */
    val trafficDb = TrafficDatabaseManager.getInstance(application)
    /**
     * Non-null only from a successful load until the ad is dismissed or fails to show, so
     * showInterstitialAd shows each loaded ad at most once.
     */
    private var interstitialAd: InterstitialAd? = null
    private var rewardedAd: RewardedAd? = null

    /**
     * Compose state: a write recomposes any UI that reads it. The private setter keeps all changes
     * inside this class.
     */
    var interstitialAdStatus by mutableStateOf("Loading...")
        private set
    var rewardedAdStatus by mutableStateOf("Loading...")
        private set

    /**
     * Passes the ThemeManager flow through unchanged.
     */
    val themeMode: StateFlow<ThemeMode> = themeManager.themeMode

    init {
        // Called before the first load request is built.
        MobileAds.initialize(application)
        viewModelScope.launch {
            loadInterstitialAd()
        }

    }

    /**
     * Each call builds a new request and replaces the stored ad only on success. The rewarded load
     * is always started from inside the callbacks, so it runs after this result.
     */
    private fun loadInterstitialAd() {
        interstitialAdStatus = "Loading..."

        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(application, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad
                interstitialAdStatus = "Show Interstitial Ad"
                Timber.d("✅ Interstitial Ad Loaded")

                // 🔹 Set full-screen callbacks
                interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    // Credits traffic each time this callback fires, using the same amount as an
                    // earned reward.
                    override fun onAdClicked() {
                        Timber.d("🎯 User clicked on Interstitial Ad")
                        notifyFreeTrafficUpdated(200 * 1024 * 1024) // Add 200MB
                    }

                    override fun onAdDismissedFullScreenContent() {
                        Timber.d("❌ User closed the Interstitial Ad")
                        // Clearing the ad means a later show call only logs, until a reload
                        // succeeds.
                        interstitialAd = null
                        interstitialAdStatus = "Load Again?"
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Timber.e("❌ Interstitial Ad failed to show: ${adError.message}")
                        interstitialAd = null
                        interstitialAdStatus = "Load Failed, Retry?"
                    }

                    override fun onAdShowedFullScreenContent() {
                        Timber.d("✅ Interstitial Ad is being shown")
                    }
                }

                // 🔹 Load Rewarded Ad after interstitial
                viewModelScope.launch {
                    // This delay is only on the success path. The failure path below loads at
                    // once.
                    delay(500)
                    loadRewardedAd()
                }
            }

            // The rewarded load still starts here, so its status does not stay "Loading..." after
            // an interstitial failure.
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                interstitialAdStatus = "Load Failed, Retry?"
                Timber.e("❌ Failed to load Interstitial Ad: ${loadAdError.message}")
                // 🔹 Load Rewarded Ad all the same
                loadRewardedAd()
            }
        })
    }


    /**
     * Mirrors the interstitial load, but starts no further load, so it ends the chain. Clicks here
     * credit nothing.
     */
    private fun loadRewardedAd() {
        rewardedAdStatus = "Loading..."

        val adRequest = AdRequest.Builder().build()

        RewardedAd.load(application, "YOUR_REWARDED_AD_UNIT_ID", adRequest, object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                rewardedAd = ad
                rewardedAdStatus = "Show Rewarded Ad"
                Timber.d("✅ Rewarded Ad Loaded")


                // 🔹 Set full-screen callbacks
                rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdClicked() {
                        Timber.d("🎯 User clicked on Rewarded Ad")
                    }

                    override fun onAdDismissedFullScreenContent() {
                        Timber.d("❌ User closed the Rewarded Ad before completion")
                        // Clears the ad whenever it is closed, so each rewarded ad can be shown
                        // only once.
                        rewardedAd = null
                        rewardedAdStatus = "Load Again?"
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Timber.e("❌ Rewarded Ad failed to show: ${adError.message}")
                        rewardedAd = null
                        rewardedAdStatus = "Load Failed, Retry?"
                    }

                    override fun onAdShowedFullScreenContent() {
                        Timber.d("✅ Rewarded Ad is being shown")
                    }
                }
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                rewardedAdStatus = "Load Failed, Retry?"
                Timber.e("❌ Failed to load Rewarded Ad: ${loadAdError.message}")
            }
        })
    }

    fun showInterstitialAd(context: Context) {
        interstitialAd?.let {
            // The cast throws ClassCastException unless an Activity is passed. With no loaded ad,
            // nothing is shown and only an error is logged.
            it.show(context as Activity)
        } ?: Timber.e("❌ Interstitial Ad not available")
    }

    fun showRewardedAd(context: Context) {
        rewardedAd?.let {
            // The credit is a fixed amount. rewardItem.amount is only logged.
            it.show(context as Activity) { rewardItem ->
                val rewardAmount = rewardItem.amount
                Timber.d("✅ User earned reward: $rewardAmount")
                notifyFreeTrafficUpdated(200 * 1024 * 1024) // Add 200MB
            }
        } ?: Timber.e("❌ Rewarded Ad not available")
    }

    /**
     * Going through loadInterstitialAd also reloads the rewarded ad when this load finishes,
     * whether it succeeds or fails.
     */
    fun reloadInterstitialAd() {
        interstitialAdStatus = "Loading..."
        loadInterstitialAd()
    }

    fun reloadRewardedAd() {
        rewardedAdStatus = "Loading..."
        loadRewardedAd()
    }

    /**
     * 200 * 1024 * 1024 gives 209,715,200 bytes per credit. The new scope is not viewModelScope,
     * so clearing the ViewModel does not cancel a write in progress.
     */
    private fun notifyFreeTrafficUpdated(bytes: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            trafficDb.addTraffic(bytes)
        }

    }
}
