/*
 * Plain holder that carries one WorkProcessor to the dispatcher task that starts work on it.
 */
package app.tasks;

import work.WorkProcessor;

/** Holds the processor that TaskDispatcher kind 3 starts work on. */
public final class ProcessorTask {
    public final WorkProcessor processor;

    public ProcessorTask(WorkProcessor processor) {
        this.processor = processor;
    }
}
