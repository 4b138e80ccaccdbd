/*
 * Forwards every task to one private single-thread executor, so tasks run in submission order,
 * never two at once, and never on the submitting thread.
 */
package executors;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs its tasks one at a time, in order, off the caller's thread. */
public final class TaskQueue implements Executor {
    private final ExecutorService thread = Executors.newSingleThreadExecutor();

    @Override
    public void execute(Runnable task) {
        thread.execute(task);
    }
}
