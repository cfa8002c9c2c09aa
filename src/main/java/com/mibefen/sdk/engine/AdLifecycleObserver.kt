/*
 * Ties an ad object's removal to an Android Lifecycle. Each observer holds weak references to the
 * ad and the lifecycle and attaches itself to the lifecycle on construction. It sends
 * AdEvent.onUserConsumed on each resume. On destroy it leaves AdObserverRegistry, removes the ad
 * through the MibeFen call for its format and drops its references. The companion functions build
 * observers only when a lifecycle is given and add them to AdObserverRegistry; all but addBannerAd
 * first call removeExisting with the ad.
 */
package com.mibefen.sdk.engine

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import ads.mediation.core.AdEvent
import sdk.internal.core.AdObserverRegistry
import ads.mediation.core.AppLogger
import sdk.internal.core.SdkServices

/**
 * The weak references let the ad and the lifecycle be collected without this observer keeping them
 * alive; adFormat is held strongly until clearReferences.
 */
class AdLifecycleObserver(
    private var adFormat: AdFormat?,
    weakRefOfAd: WeakReference<Any>?,
    weakRefOfLifecycle: WeakReference<Lifecycle>?
) : DefaultLifecycleObserver {

    var adWeakRef: WeakReference<Any>? = weakRefOfAd
        private set

    var lifecycleWeakRef: WeakReference<Lifecycle>? = weakRefOfLifecycle
        private set

    init {
        // If the lifecycle reference is null or already cleared, the observer never attaches, so
        // onResume and onDestroy never fire for it and only an error is logged.
        lifecycleWeakRef?.get()?.apply {
            addObserver(this@AdLifecycleObserver)
            AppLogger.debug("AdLifecycleObserver is observing Ad: format[$adFormat] Ad[${adWeakRef?.get()}]",true)
        } ?: AppLogger.error("Can not start observing ad: WeakRefOfAd[$adWeakRef] Ad[${adWeakRef?.get()}]",true)
    }



    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Fires on every resume, not just the first; the ad passed is null once it has been
        // collected.
        SdkServices.instance.eventSender().send(AdEvent.onUserConsumed, adWeakRef?.get())
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        release()
    }

    /**
     * Order matters because removeAd reads adFormat and adWeakRef, which clearReferences then
     * nulls; a second call finds no ad and only logs an error.
     */
    fun release() {
        AdObserverRegistry.instance.remove(this)
        removeAd()
        clearReferences()
    }

    fun clearReferences() {
        adFormat = null
        adWeakRef?.clear()
        adWeakRef = null
        // Detaches from the lifecycle before dropping the reference; if the lifecycle was already
        // collected there is nothing to detach.
        lifecycleWeakRef?.get()?.removeObserver(this)
        lifecycleWeakRef?.clear()
        lifecycleWeakRef = null
    }

    fun removeAd(){
        adWeakRef?.get()?.let {
            AppLogger.debug("Removing ad by AdLifecycleObserver: format[$adFormat] Ad[$it]",true)
            // Only banner, interstitial, rewarded and rewarded interstitial ads are removed here;
            // any other or null format only logs.
            when (adFormat) {
                AdFormat.BANNER -> {
                    MibeFen.removeBannerView(it)
                }
                AdFormat.INTERSTITIAL -> {
                    MibeFen.removeInterstitial(it)
                }
                AdFormat.REWARDED -> {
                    MibeFen.removeRewardedAd(it)
                }
                AdFormat.REWARDED_INTERSTITIAL -> {
                    MibeFen.removeRewardedInterstitialAd(it)
                }
                else -> {
                    AppLogger.debug("Something else [$adFormat], can not remove native automatically",true)
                }
            }
        } ?: AppLogger.error("Can not removing ad: WeakRefOfAd[$adWeakRef] Ad[${adWeakRef?.get()}]",true)
    }

    companion object {
        private fun createObserver(
            adFormat: AdFormat?,
            ad: Any,
            lifecycle: Lifecycle?
        ): AdLifecycleObserver? {
            // A null lifecycle yields null, so the callers register nothing.
            return lifecycle?.let { AdLifecycleObserver(adFormat, WeakReference(ad), WeakReference(it))}
        }

        /**
         * ***************************************************************
         * Deprecated - Use addAd(ad: Any, adFormat: AdFormat, lifecycle: Lifecycle?) instead
         * ***************************************************************
         */

        @Deprecated(message = "Use addAd(ad: Any, adFormat: AdFormat, lifecycle: Lifecycle?) instead")
        fun addBannerAd(
            ad: Any,
            lifecycle: Lifecycle?
        ) {
            // Unlike the other adders, this one does not call removeExisting first.
            createObserver(AdFormat.BANNER, ad, lifecycle)?.let {
                AdObserverRegistry.instance.add(it)
            }
        }

        @Deprecated(message = "Use addAd(ad: Any, adFormat: AdFormat, lifecycle: Lifecycle?) instead")
        fun addInterstitialAd(
            ad: Any,
            lifecycle: Lifecycle?
        ) {
            AdObserverRegistry.instance.removeExisting(ad)
            createObserver(AdFormat.INTERSTITIAL, ad, lifecycle)?.let {
                AdObserverRegistry.instance.add(it)
            }
        }

        @Deprecated(message = "Use addAd(ad: Any, adFormat: AdFormat, lifecycle: Lifecycle?) instead")
        fun addRewardedAd(
            ad: Any,
            lifecycle: Lifecycle?
        ) {
            AdObserverRegistry.instance.removeExisting(ad)
            createObserver(AdFormat.REWARDED, ad, lifecycle)?.let {
                AdObserverRegistry.instance.add(it)
            }
        }

        /**
         * ***************************************************************
         * Use this to cover all Ad formats
         * ***************************************************************
         */
        fun addAd(
            ad: Any,
            adFormat: AdFormat,
            lifecycle: Lifecycle?
        ) {
            // removeExisting runs even when lifecycle is null and no new observer gets created.
            AdObserverRegistry.instance.removeExisting(ad)
            createObserver(adFormat, ad, lifecycle)?.let {
                AdObserverRegistry.instance.add(it)
            }
        }
    }
}
