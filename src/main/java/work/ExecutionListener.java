/*
 * PairTask reports through it with needsReschedule false, while holding the processor's lock.
 */
package work;

import workmodel.WorkId;

/** The caller's listener, told when work ends or is not started. */
public interface ExecutionListener {
    void onExecuted(WorkId id, boolean needsReschedule);
}
