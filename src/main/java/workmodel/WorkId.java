/*
 * Value pair of spec id and generation with no equals or hashCode override; toString prints, for
 * example, WorkGenerationalId(workSpecId=a, generation=2).
 */
package workmodel;

/** A work spec's id with its generation. */
public final class WorkId {
    public final String workSpecId;
    public final int generation;

    public WorkId(String workSpecId, int generation) {
        this.workSpecId = workSpecId;
        this.generation = generation;
    }

    @Override
    public String toString() {
        return "WorkGenerationalId(workSpecId=" + workSpecId + ", generation=" + generation + ")";
    }
}
