package ads.mediation.core;

/**
 * An ad event, as AdActionListener receives it.
 */
public class AdEventData {
}
