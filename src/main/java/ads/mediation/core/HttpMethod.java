/*
 * The two request methods an HttpRequest can carry.
 */
package ads.mediation.core;

public enum HttpMethod {
    GET,
    POST
}
