/*
 * Shared registry for the work code: it holds the runtime's context, class loader, executor and
 * database, maps of runners and start tokens keyed by spec id, and the listener list. A single
 * lock object guards all of this, and PairTask and Cancellation synchronize on that same lock.
 */
package work;

import android.content.Context;

import androidx.work.impl.WorkDatabase;

import executors.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/** Starts work specs, keeps their runners and start tokens by spec id, and tells its listeners. */
public final class WorkProcessor {
    public static final String TAG = "WM-Processor";
    public final Object lock = new Object();
    public final ArrayList<ExecutionListener> listeners = new ArrayList<>();
    /**
     * Plain HashMaps are not thread-safe, so read and change them only while holding lock.
     */
    public final HashMap<String, WorkRunner> runners = new HashMap<>();
    public final HashMap<String, Set<StartToken>> startTokens = new HashMap<>();
    public final Context context;
    // The class loader that workers are loaded from.
    public final ClassLoader configuration;
    public final TaskExecutor taskExecutor;
    public final WorkDatabase workDatabase;

    public WorkProcessor(Context context, ClassLoader configuration, TaskExecutor taskExecutor, WorkDatabase workDatabase) {
        this.context = context;
        this.configuration = configuration;
        this.taskExecutor = taskExecutor;
        this.workDatabase = workDatabase;
    }

    /**
     * Does not lock by itself; it returns null when no runner is registered, and callers hold
     * lock, as Cancellation does.
     */
    public WorkRunner findRunner(String workSpecId) {
        return runners.get(workSpecId);
    }

    /**
     * Returns the removed runner, or null when there was none; it does not lock, so callers hold
     * lock.
     */
    public WorkRunner removeRunner(String workSpecId) {
        return runners.remove(workSpecId);
    }
}
