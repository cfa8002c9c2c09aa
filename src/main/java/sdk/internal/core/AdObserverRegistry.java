/*
 * A process-wide list of observers, held strongly so they are not collected while registered.
 */
package sdk.internal.core;

import com.mibefen.sdk.engine.AdLifecycleObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the lifecycle observers alive while their lifecycles run.
 */
public class AdObserverRegistry {
    public static final AdObserverRegistry instance = new AdObserverRegistry();

    public final List<AdLifecycleObserver> observers = new CopyOnWriteArrayList<>();

    public void add(AdLifecycleObserver observer) {
        observers.add(observer);
    }

    public void remove(AdLifecycleObserver observer) {
        observers.remove(observer);
    }

    /**
     * Lets go of the observers of this ad: they stop observing, and the ad itself stays.
     */
    public void removeExisting(Object ad) {
        // The copy-on-write list iterates over a snapshot, so removing inside the loop is allowed.
        // Matching is by identity, so a null ad matches every observer whose ad was already
        // collected.
        for (AdLifecycleObserver observer : observers) {
            if (observer.getAdWeakRef() != null && observer.getAdWeakRef().get() == ad) {
                observers.remove(observer);
                observer.clearReferences();
            }
        }
    }
}
