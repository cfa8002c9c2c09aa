/*
 * Keeps the application context, readable from anywhere but set only by init.
 */
package ads.mediation.core

import android.app.Application
import android.content.Context

/**
 * Holds the app's context, and from it follows which activity is in front.
 */
object SdkEnvironment {
    var context: Context? = null
        private set

    fun init(context: Context) {
        val app = context.applicationContext as Application
        this.context = app
        // Unregistering first means calling init twice leaves a single registration, so the
        // callbacks do not fire twice.
        app.unregisterActivityLifecycleCallbacks(ActivityHelper.callbacks)
        app.registerActivityLifecycleCallbacks(ActivityHelper.callbacks)
    }
}
