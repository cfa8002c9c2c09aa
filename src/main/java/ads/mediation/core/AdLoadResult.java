/*
 * Implemented per ad unit and reached through AdTokenBase.getAdHandler; load receives the ad
 * weakly, so the ad may be gone when it is read.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * What an ad unit reads out of a loaded ad.
 */
public interface AdLoadResult<T> {
    T getResult();

    void load(@NonNull WeakReference<Object> adRef);

    void refreshConfig();
}
