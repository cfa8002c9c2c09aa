package ads.mediation.core;

/**
 * The extra data a Chartboost payload carries for its ad unit.
 */
public class ChartboostConfig {
}
