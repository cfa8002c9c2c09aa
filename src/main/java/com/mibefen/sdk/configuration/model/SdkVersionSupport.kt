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

    var adapterMismatchInfo: AdapterMismatchInfo? = null
        private set

    var maxVersion = ""
        private set

    var minVersion = ""
        private set

    private var maxVersionNumber = 0
    private var minVersionNumber = 0

    var adapterStatus: AdapterStatus? = null
        private set

    init {
        updateMinMaxVersions(mibeFenSdkVersion, minAdapterVersion)
    }

    private fun setAdapterStatus() {
        val sdkVersion = VersionUtils.parseVerToInt(integratedAdNetworkSdkVersion).toInt()
        // Inclusive on both ends, so versions equal to either bound count as COMPLETE.
        adapterStatus = if (sdkVersion in minVersionNumber..maxVersionNumber) {
            AdapterStatus.COMPLETE
        } else {
            AdapterStatus.VERSION_MISMATCH
        }
    }

    private fun setAdapterMismatch() {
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

    fun updateMinMaxVersions(sdkVersion: String, adNetworkVersionNumber: String) {
        // An empty version leaves everything unchanged, so if the constructor's minAdapterVersion
        // is empty, adapterStatus stays null.
        if (TextUtils.isEmpty(adNetworkVersionNumber)) return
        // Versions registered for any other MibeFen SDK version are ignored.
        if (sdkVersion != mibeFenSdkVersion) return

        // Min Version
        if (TextUtils.isEmpty(minVersion)) {
            minVersion = adNetworkVersionNumber
            minVersionNumber = VersionUtils.parseVerToInt(adNetworkVersionNumber).toInt()
        } else if (VersionUtils.parseVerToInt(adNetworkVersionNumber).toInt() < minVersionNumber) {
            minVersion = adNetworkVersionNumber
            minVersionNumber = VersionUtils.parseVerToInt(adNetworkVersionNumber).toInt()
        }

        // Max Version
        if (TextUtils.isEmpty(maxVersion)) {
            maxVersion = adNetworkVersionNumber
            maxVersionNumber = VersionUtils.parseVerToInt(adNetworkVersionNumber).toInt()
        } else if (VersionUtils.parseVerToInt(adNetworkVersionNumber).toInt() > maxVersionNumber) {
            maxVersion = adNetworkVersionNumber
            maxVersionNumber = VersionUtils.parseVerToInt(adNetworkVersionNumber).toInt()
        }

        // Set status and mismatch info
        setAdapterStatus()
        setAdapterMismatch()
    }
}
