package ads.mediation.core;

/**
 * The app's context of a wrapped ad, handed to its wrapper and to the handlers built for it.
 */
public interface AdContext {
}
