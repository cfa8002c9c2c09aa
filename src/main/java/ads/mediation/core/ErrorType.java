/*
 * Kinds of error ErrorReporter sends; the constant's name goes out as "type".
 */
package ads.mediation.core;

public enum ErrorType {
    WEBVIEW_MISSING
}
