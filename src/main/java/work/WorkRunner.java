/*
 * Creates the named worker through the class loader and runs it on the calling thread, recording
 * that thread so interrupt can reach it.
 */
package work;

import builders.RunnerBuilder;

import executors.TaskExecutor;

import workmodel.WorkSpecRecord;

/** Runs the worker that one spec names: a Runnable of the caller's, made by its class name. */
public final class WorkRunner {
    public final WorkSpecRecord spec;
    public final TaskExecutor taskExecutor;
    public final ClassLoader configuration;
    private volatile Thread thread;

    public WorkRunner(RunnerBuilder builder) {
        this.spec = builder.workSpec;
        this.taskExecutor = builder.taskExecutor;
        this.configuration = builder.configuration;
    }

    /** Returns false, no reschedule, when the worker finished; a worker that throws throws here. */
    public boolean run() throws Exception {
        // Loading and construction errors propagate before any thread is recorded.
        Runnable worker = (Runnable) configuration.loadClass(spec.workerClassName).getDeclaredConstructor().newInstance();
        thread = Thread.currentThread();
        try {
            worker.run();
        } finally {
            // Cleared in finally so a later interrupt cannot hit this thread after the worker
            // returns.
            thread = null;
        }
        return false;
    }

    /** Interrupts the worker while it runs. */
    public void interrupt() {
        // Copied to a local because the volatile field can be cleared between the null check and
        // the call.
        Thread running = thread;
        if (running != null) {
            running.interrupt();
        }
    }
}
