/*
 * Creates a new Job on every call, so no two calls share one.
 */
package coroutines;

public final class JobFactory {
    public static Job newJob() {
        return new Job();
    }
}
