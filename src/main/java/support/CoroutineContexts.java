/*
 * Immutable pair that can only be made through the static plus, since the constructor is private;
 * plus stores both references as given, without null checks.
 */
package support;

import coroutines.Dispatcher;
import coroutines.Job;

/** A context to launch work in: the dispatcher that runs it and the job it belongs to. */
public final class CoroutineContexts {
    public final Dispatcher dispatcher;
    public final Job job;

    private CoroutineContexts(Dispatcher dispatcher, Job job) {
        this.dispatcher = dispatcher;
        this.job = job;
    }

    public static CoroutineContexts plus(Dispatcher dispatcher, Job job) {
        return new CoroutineContexts(dispatcher, job);
    }
}
