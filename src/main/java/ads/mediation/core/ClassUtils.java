/*
 * Reports whether a class can be loaded by this class's loader without initializing it; a missing
 * class or one that fails to link counts as unavailable.
 */
package ads.mediation.core;

import androidx.annotation.NonNull;

public final class ClassUtils {

    private ClassUtils() {
    }

    public static boolean isClassAvailable(@NonNull String className) {
        try {
            Class.forName(className, false, ClassUtils.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
