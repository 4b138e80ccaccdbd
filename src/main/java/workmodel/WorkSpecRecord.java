/*
 * Immutable row as WorkSpecQuery reads it; state is the raw integer that is compared with
 * WorkDatabase constants such as CANCELLED.
 */
package workmodel;

/** One stored work spec. */
public final class WorkSpecRecord {
    public final String id;
    public final int generation;
    public final int state;
    public final String workerClassName;

    public WorkSpecRecord(String id, int generation, int state, String workerClassName) {
        this.id = id;
        this.generation = generation;
        this.state = state;
        this.workerClassName = workerClassName;
    }
}
