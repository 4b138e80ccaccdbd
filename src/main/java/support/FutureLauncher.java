/*
 * Wraps the block in a Guava ListenableFutureTask, hands it to the dispatcher and returns at once;
 * any exception from the block comes out through the future, not to the caller.
 */
package support;

import com.google.common.util.concurrent.ListenableFutureTask;

import futures.FutureHandle;

import java.util.concurrent.Callable;

public final class FutureLauncher {
    /** Runs the block on the context's dispatcher; the handle's future completes with its result. */
    public static FutureHandle launch(CoroutineContexts context, Callable<Boolean> block) {
        ListenableFutureTask<Boolean> task = ListenableFutureTask.create(block);
        context.dispatcher.execute(task);
        return new FutureHandle(task);
    }
}
