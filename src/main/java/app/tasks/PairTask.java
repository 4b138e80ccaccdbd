/*
 * Runnable that holds the processor's lock and reports its one work id to every listener in
 * registration order, always with needsReschedule false.
 */
package app.tasks;

import work.ExecutionListener;
import work.WorkProcessor;

import workmodel.WorkId;

/** Kind 5, the only one: tells each listener that work which was not started needs no reschedule. */
public final class PairTask implements Runnable {
    public final WorkProcessor processor;
    public final WorkId id;

    public PairTask(int kind, WorkProcessor processor, WorkId id) {
        this.processor = processor;
        this.id = id;
    }

    @Override
    public void run() {
        // Loops under processor.lock, the same lock Cancellation takes, so changes made to the
        // listener list under that lock cannot interleave with this loop.
        synchronized (processor.lock) {
            for (ExecutionListener listener : processor.listeners) {
                listener.onExecuted(id, false);
            }
        }
    }
}
