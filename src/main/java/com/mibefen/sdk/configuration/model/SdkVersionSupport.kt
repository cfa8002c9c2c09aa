/*
 * Keeps, for one ad network, the lowest and highest adapter versions registered against a single
 * MibeFen SDK version, and checks the integrated network version against that inclusive range.
 * Each accepted registration through updateMinMaxVersions can widen the range. It then recomputes
 * adapterStatus and, from that, adapterMismatchInfo, in that order.
 */
package com.mibefen.sdk.configuration.model

import android.text.TextUtils
import com.mibefen.sdk.engine.AdSdk
import sdk.internal.core.AdapterMismatchInfo
import sdk.internal.core.VersionUtils

/**
 * Tracks the widest adapter version range registered for one MibeFen SDK version and whether the
 * integrated ad network version falls inside it.
 */
class SdkVersionSupport(
    val adSdk: AdSdk,
    private val integratedAdNetworkSdkVersion: String,
    private val mibeFenSdkVersion: String,
    minAdapterVersion: String
) {

    /**
     * Null unless adapterStatus is VERSION_MISMATCH, and rebuilt after every accepted
     * registration.
     */
    var adapterMismatchInfo: AdapterMismatchInfo? = null
        private set

    var maxVersion = ""
        private set

    var minVersion = ""
        private set

    /**
     * Integer forms of minVersion and maxVersion, used for comparison instead of the strings; both
     * stay 0 until the first accepted registration.
     */
    private var maxVersionNumber = 0
    private var minVersionNumber = 0

    var adapterStatus: AdapterStatus? = null
        private set

    /**
     * Runs after the property initializers above, so their empty defaults cannot overwrite the
     * constructor's adapter version; an empty minAdapterVersion leaves adapterStatus null.
     */
    init {
        updateMinMaxVersions(mibeFenSdkVersion, minAdapterVersion)
    }

    private fun setAdapterStatus() {
        val sdkVersion = VersionUtils.parseVerToInt(integratedAdNetworkSdkVersion).toInt()
        // Inclusive at both ends: with range numbers 100..200, a network version parsing to 200 is
        // COMPLETE and one parsing to 201 is VERSION_MISMATCH.
        adapterStatus = if (sdkVersion in minVersionNumber..maxVersionNumber) {
            AdapterStatus.COMPLETE
        } else {
            AdapterStatus.VERSION_MISMATCH
        }
    }

    private fun setAdapterMismatch() {
        // Must run after setAdapterStatus because it reads the status just computed; the range
        // text joins the original strings, as in "min - max".
        adapterMismatchInfo = if (adapterStatus == AdapterStatus.VERSION_MISMATCH) {
            AdapterMismatchInfo(
                adSdk,
                integratedAdNetworkSdkVersion,
                mibeFenSdkVersion,
                "$minVersion - $maxVersion"
            )
        } else {
            null
        }
    }

    /**
     * The first accepted version sets both bounds. A later version whose number is below
     * minVersionNumber replaces the min, and one above maxVersionNumber replaces the max. One in
     * between changes neither bound, yet status is still recomputed.
     */
    fun updateMinMaxVersions(sdkVersion: String, adapterVersion: String) {
        if (TextUtils.isEmpty(adapterVersion)) return
        // Versions registered for any other MibeFen SDK version are ignored.
        if (sdkVersion != mibeFenSdkVersion) return

        // Min Version
        if (TextUtils.isEmpty(minVersion)) {
            minVersion = adapterVersion
            minVersionNumber = VersionUtils.parseVerToInt(adapterVersion).toInt()
        } else if (VersionUtils.parseVerToInt(adapterVersion).toInt() < minVersionNumber) {
            minVersion = adapterVersion
            minVersionNumber = VersionUtils.parseVerToInt(adapterVersion).toInt()
        }

        // Max Version
        if (TextUtils.isEmpty(maxVersion)) {
            maxVersion = adapterVersion
            maxVersionNumber = VersionUtils.parseVerToInt(adapterVersion).toInt()
        } else if (VersionUtils.parseVerToInt(adapterVersion).toInt() > maxVersionNumber) {
            maxVersion = adapterVersion
            maxVersionNumber = VersionUtils.parseVerToInt(adapterVersion).toInt()
        }

        // Set status and mismatch info
        setAdapterStatus()
        setAdapterMismatch()
    }
}
