/*
 * Does a breadth-first reflective search over an object graph, used by find, findAsync and the ID
 * and JSON lookups. search keeps one identity set, so cycles and shared objects are visited once,
 * and builds each level from addChildren of the one before, with md capping how deep children are
 * taken. addChildren reads containers, references and views through their own APIs. It then reads
 * every non-static, non-primitive field of the object's class and its non-platform superclasses.
 */
package ads.mediation.core;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Finds objects inside an ad object by walking what it holds: its fields, the elements of its
 * arrays, collections and maps, what its references point at and the children of its views.
 * The fields of platform classes (java, android, kotlin) are not read.
 */
public final class ListenerFactory {
    /**
     * Prefixes of class names whose fields are not read. "kotlin" has no dot, so any class whose
     * name starts with it, kotlinx included, is covered.
     */
    private static final String[] PLATFORM = {"java.", "javax.", "jdk.", "sun.", "android.", "androidx.", "com.android.", "dalvik.", "kotlin", "org.json.", "libcore."};

    private ListenerFactory() {
    }

    /**
     * The first object of the type reachable from the given one, at most md levels deep, or null.
     */
    @Nullable
    public static <T> T find(@NonNull AdConfigId id, @NonNull Class<T> type, @Nullable Object from, int md) {
        // type.cast passes null through, so no match gives null.
        T found = type.cast(search(from, md, type::isInstance));
        AppLogger.debug("Search " + id + " for " + type.getSimpleName() + " found " + found, true);
        return found;
    }

    /**
     * find() in the background, its result given to the callback on the main thread.
     */
    public static <T> void findAsync(@NonNull AdConfigId id, @NonNull Class<T> type, @Nullable Object from, int md, @NonNull WebViewReadyListener<T> callback) {
        TaskRunner.getInstance().runBackgroundWithCallback(() -> find(id, type, from, md), callback);
    }

    /**
     * Walks breadth first from the given object, each object once, and gives the first one that
     * matches. The given object is level 0.
     */
    @Nullable
    public static Object search(@Nullable Object from, int md, @NonNull Predicate<Object> match) {
        // Identity rather than equals decides what was seen, so two equal but distinct strings are
        // both tested.
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        List<Object> level = Collections.singletonList(from);
        // With md 0, only from itself is tested. With md 2, objects two steps away are tested, but
        // their children are never collected, and the next level is empty.
        for (int depth = 0; !level.isEmpty(); depth++) {
            List<Object> next = new ArrayList<>();
            for (Object object : level) {
                // Null entries, from null fields, null elements or cleared references, are skipped
                // here rather than in addChildren.
                if (object == null || !seen.add(object)) {
                    continue;
                }
                if (match.test(object)) {
                    return object;
                }
                if (depth < md) {
                    addChildren(object, next);
                }
            }
            level = next;
        }
        return null;
    }

    private static void addChildren(@NonNull Object object, @NonNull List<Object> out) {
        try {
            if (object instanceof Object[]) {
                Collections.addAll(out, (Object[]) object);
            } else if (object instanceof Iterable) {
                for (Object element : (Iterable<?>) object) {
                    out.add(element);
                }
            } else if (object instanceof Map) {
                // Only map values are followed, never keys.
                out.addAll(((Map<?, ?>) object).values());
            } else if (object instanceof Reference) {
                out.add(((Reference<?>) object).get());
            } else if (object instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) object;
                for (int i = 0; i < group.getChildCount(); i++) {
                    out.add(group.getChildAt(i));
                }
            }
        } catch (RuntimeException e) {
            AppLogger.log(e);
        }
        // Walking up the class chain stops at the first platform class, so a custom View subclass
        // has its own fields read but not those of View.
        for (Class<?> c = object.getClass(); c != null && !isPlatform(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static and primitive fields are skipped; boxed numbers and strings are kept,
                // since their field types are not primitive.
                if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    // A RuntimeException from setAccessible or get skips only that field.
                    field.setAccessible(true);
                    out.add(field.get(object));
                } catch (RuntimeException | IllegalAccessException ignored) {
                    // A field that can not be read is passed over.
                }
            }
        }
    }

    private static boolean isPlatform(@NonNull Class<?> c) {
        for (String prefix : PLATFORM) {
            if (c.getName().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
