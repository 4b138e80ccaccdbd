/*
 * Writes the cancelled state to the spec's row first, then interrupts the thread of any runner the
 * processor holds for that id.
 */
package workutils;

import androidx.work.impl.WorkDatabase;

import work.WorkProcessor;
import work.WorkRunner;
import work.WorkRuntime;

public final class Cancellation {
    /** Marks the work cancelled and interrupts its runner when the processor has one. */
    public static void cancel(WorkRuntime runtime, String id) {
        runtime.workDatabase.db.execSQL("UPDATE WorkSpec SET state = ? WHERE id = ?", new Object[]{WorkDatabase.CANCELLED, id});
        WorkProcessor processor = runtime.processor;
        // The lock keeps this lookup in step with other code that changes the runners map under
        // it; a spec with no runner is only marked cancelled.
        synchronized (processor.lock) {
            WorkRunner runner = processor.findRunner(id);
            if (runner != null) {
                runner.interrupt();
            }
        }
    }
}
