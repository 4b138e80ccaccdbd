/*
 * Builds a WorkId from a spec's id and generation and nothing else.
 */
package support;

import workmodel.WorkId;
import workmodel.WorkSpecRecord;

public final class IdExtractor {
    public static WorkId idOf(WorkSpecRecord spec) {
        return new WorkId(spec.id, spec.generation);
    }
}
