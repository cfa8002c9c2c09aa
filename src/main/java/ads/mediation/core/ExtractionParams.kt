/*
 * Bundles what one WebView search needs: a scope, one dispatcher for searching and one for
 * delivering the result, the lookup id and md, and the listener that receives the WebView. The
 * network class and function name appear only in log and error text. The search source is held
 * weakly so it can be collected while a search is pending.
 */
package ads.mediation.core

import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class ExtractionParams(
    val scope: CoroutineScope,
    val extractorDispatcher: CoroutineDispatcher,
    val callbackDispatcher: CoroutineDispatcher,
    val reflectionId: AdConfigId,
    val from: WeakReference<Any>,
    val md: Int,
    val webViewListener: WebAdBlockMonitor,
    private val adNetworkClass: Class<*>,
    private val functionName: String
) {
    fun getAdNetworkClass(): Class<*> {
        return adNetworkClass
    }

    fun getFunctionName(): String {
        return functionName
    }

    /**
     * Wraps from in a WeakReference and runs both search and delivery on Dispatchers.Default.
     */
    constructor(
        scope: CoroutineScope,
        reflectionId: AdConfigId,
        from: Any,
        md: Int,
        webViewListener: WebAdBlockMonitor,
        adNetworkClass: Class<*>,
        functionName: String
    ) : this(
        scope = scope,
        extractorDispatcher = Dispatchers.Default,
        callbackDispatcher = Dispatchers.Default,
        reflectionId = reflectionId,
        from = WeakReference(from),
        md = md,
        webViewListener = webViewListener,
        adNetworkClass = adNetworkClass,
        functionName = functionName
    )

}
