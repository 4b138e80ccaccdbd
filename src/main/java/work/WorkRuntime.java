/*
 * Each runtime owns one database and one task executor, and its processor is built from those same
 * instances.
 */
package work;

import android.content.Context;

import androidx.work.impl.WorkDatabase;

import executors.TaskExecutor;

/** Creates and joins the work parts: the database, the task executor and the processor. */
public final class WorkRuntime {
    public final WorkDatabase workDatabase = new WorkDatabase();
    public final TaskExecutor taskExecutor = new TaskExecutor();
    public final WorkProcessor processor;

    public WorkRuntime(Context context) {
        // Field initializers have already run, so taskExecutor and workDatabase are non-null here.
        processor = new WorkProcessor(context, context.getClassLoader(), taskExecutor, workDatabase);
    }
}
