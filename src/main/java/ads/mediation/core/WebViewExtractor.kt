/*
 * Runs one WebView search at a time in the params' scope. A search from an Activity first walks
 * its view tree from the root view and falls back to the reflection lookup by config id and md;
 * any other source uses the lookup alone. A found WebView is handed to the listener on the
 * callback dispatcher. When none is found, the failure is reported, the job slot is cleared, and
 * the latest request that arrived in the meantime is started.
 */
package ads.mediation.core

import android.app.Activity
import android.webkit.WebView
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class WebViewExtractor {

    @Volatile
    private var extractionJob: Job? = null

    @Volatile
    private var pendingParams: ExtractionParams? = null

    @Synchronized
    fun startExtraction(params: ExtractionParams) {
        AppLogger.info("Starting WebView Extraction for ${params.getAdNetworkClass().simpleName}::${params.getFunctionName()} From[${params.from.get()}] ...", true)

        // While a job is stored, a new request only replaces the pending one, so of several queued
        // requests just the last one survives.
        if (extractionJob != null) {
            this.pendingParams = params
            return
        }

        pendingParams = null // always trying to run the latest pushed extraction.

        // The job is stored before it starts, so a search that ends at once still clears it.
        val job = params.scope.launch(params.extractorDispatcher, CoroutineStart.LAZY) {
            // The start time feeds the duration in the missing-WebView report.
            val startTime = System.currentTimeMillis()
            val from = params.from.get()
            val webView = if (from is Activity) {
                WebViewFinder.findWebView(from.window.decorView.rootView) ?: resolveWebView(params)
            } else {
                resolveWebView(params)
            }

            if (webView == null) onExtractionFinished(params, startTime) else deliverWebView(params, webView)
        }
        extractionJob = job
        job.start()
    }

    private fun resolveWebView(params: ExtractionParams): WebView? =
        ListenerFactory.find(params.reflectionId, WebView::class.java, params.from.get(), params.md)

    private suspend fun deliverWebView(params: ExtractionParams, webView: WebView) {
        withContext(params.callbackDispatcher) {
            AppLogger.debug("WebView was Extracted for ${params.getAdNetworkClass().simpleName}::${params.getFunctionName()} -> $webView", true)
            params.webViewListener.attachWebView(webView)
        }
    }

    fun reportMissingWebView(
        from: Any,
        md: Int,
        adNetworkClass: Class<*>,
        functionName: String,
        duration: Long
    ) {
        val type = if (from is Activity) "Activity" else "Ad object"
        val message =
            "Can not extract WebView with MD[$md] from $type for ${adNetworkClass.simpleName} in $functionName and it took ${duration}ms"

        ErrorReporter.report(ErrorType.WEBVIEW_MISSING, "WV", message)
        AppLogger.error(message, true)
    }

    /**
     * Also drops any pending request, so nothing restarts after cancellation.
     */
    @Synchronized
    fun cancelExtraction() {
        extractionJob?.cancel()
        extractionJob = null
        pendingParams = null
    }

    /**
     * Shares the monitor with startExtraction, and the nested call below reenters it; that call
     * clears pendingParams, because extractionJob is already null by then.
     */
    @Synchronized
    private fun onExtractionFinished(params: ExtractionParams, startTime: Long) {
        extractionJob = null
        // If the source has already been collected, no report is made.
        params.from.get()?.let {
            reportMissingWebView(
                from = it,
                md = params.md,
                adNetworkClass = params.getAdNetworkClass(),
                functionName = params.getFunctionName(),
                duration = System.currentTimeMillis() - startTime
            )
        }
        pendingParams?.let { startExtraction(it) }
    }

}
