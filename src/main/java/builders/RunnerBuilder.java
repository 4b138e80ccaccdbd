/*
 * Immutable bundle of the parts a runner needs, set in one constructor call and read field by
 * field by WorkRunner's constructor.
 */
package builders;

import android.content.Context;

import androidx.work.impl.WorkDatabase;

import executors.TaskExecutor;

import java.util.ArrayList;

import work.WorkProcessor;

import workmodel.WorkSpecRecord;

/** What a WorkRunner is built from. */
public final class RunnerBuilder {
    public final Context context;
    /**
     * A ClassLoader; WorkRunner loads the worker class named in the spec through it.
     */
    public final ClassLoader configuration;
    public final TaskExecutor taskExecutor;
    public final WorkProcessor processor;
    public final WorkDatabase workDatabase;
    public final WorkSpecRecord workSpec;
    public final ArrayList tags;

    /**
     * Stores every reference as given, with no null checks, so the tags list stays shared with the
     * caller.
     */
    public RunnerBuilder(Context context, ClassLoader configuration, TaskExecutor taskExecutor, WorkProcessor processor, WorkDatabase workDatabase, WorkSpecRecord workSpec, ArrayList tags) {
        this.context = context;
        this.configuration = configuration;
        this.taskExecutor = taskExecutor;
        this.processor = processor;
        this.workDatabase = workDatabase;
        this.workSpec = workSpec;
        this.tags = tags;
    }
}
