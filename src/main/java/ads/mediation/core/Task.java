package ads.mediation.core;

import java.util.concurrent.Callable;

/**
 * A piece of work that gives a result.
 */
public interface Task<T> extends Callable<T> {
}
