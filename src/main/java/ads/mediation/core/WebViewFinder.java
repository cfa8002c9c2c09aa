/*
 * A static helper that searches a view hierarchy for a WebView.
 */
package ads.mediation.core;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

public final class WebViewFinder {

    private WebViewFinder() {
    }

    /**
     * The first WebView in the view tree, depth first, or null.
     */
    @Nullable
    public static WebView findWebView(@Nullable View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Children are searched in index order, each subtree in full before the next. So a WebView
        // deep inside the first child wins over a later direct child. A null or plain View gives
        // null.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
