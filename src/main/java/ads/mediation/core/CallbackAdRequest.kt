/*
 * Turns HTTP outcomes into ResponseCallback results for an ad request. The HttpCallback from
 * createResponseListener reads the current callback each time a result arrives, so a listener set
 * after the request starts still receives it.
 */
package ads.mediation.core

import kotlin.jvm.JvmOverloads

internal abstract class CallbackAdRequest<T> @JvmOverloads constructor(
    params: RequestParams? = null,
    clazz: Class<T>? = null,
    callback: ResponseCallback<T>? = null,
) : BaseAdRequest<T>(params ?: RequestParams(false), clazz, callback) {

    /**
     * The initializer writes the backing field directly, so the no-op fallback stays in listener
     * only and callback stays null when none was passed; only later assignments reach callback
     * through the setter.
     */
    var listener: ResponseCallback<T>? = this.callback ?: ResponseCallback { _, _, _ ->  }
        set(value) {
            field = value
            callback = value
        }

    fun createResponseListener(): HttpCallback<T> {
        return object : HttpCallback<T> {
            override fun onSuccess(rawResponse: String, url: String, response: T?) {
                AppLogger.debug("On Success For Url: $url response:$response", true)
                getCurrentCallback()?.onResult(AdResultState.SUCCESS, rawResponse, response)
            }

            override fun onFailure(url: String, code: Int, message: String) {
                AppLogger.debug("onFailure For Url: $url\tcode:$code,\n message: ${message}", true)
                // Code and message only reach the log; the callback gets FAILURE_AND_STOP with no
                // raw body and no parsed response.
                getCurrentCallback()?.onResult(AdResultState.FAILURE_AND_STOP, null, null)
            }
        }
    }

    fun getCurrentCallback(): ResponseCallback<T>? = callback
}
