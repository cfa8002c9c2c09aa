/*
 * Which thread TaskExecutor runs a task on: the main looper or its pool.
 */
package ads.mediation.core;

public enum ThreadType {
    MAIN,
    BACKGROUND
}
