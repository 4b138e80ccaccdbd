/*
 * Each instance creates its own single-thread queue and its own cached pool, so two TaskExecutors
 * never share threads.
 */
package executors;

import coroutines.Dispatcher;

import java.util.concurrent.Executors;

/** The executors of the work parts: a serial queue for bookkeeping and a dispatcher for work. */
public final class TaskExecutor {
    public final TaskQueue serialExecutor = new TaskQueue();
    public final Dispatcher dispatcher = Executors.newCachedThreadPool()::execute;
}
