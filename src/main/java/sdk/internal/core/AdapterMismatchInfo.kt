package sdk.internal.core

import com.mibefen.sdk.engine.AdSdk

/**
 * An ad network version outside the range this SDK version supports.
 */
data class AdapterMismatchInfo(
    val adSdk: AdSdk,
    val integratedVersion: String,
    val sdkVersion: String,
    val supportedRange: String
)
