/*
 * Does not override equals, so two tokens for the same id stay separate members of a set.
 */
package work;

import workmodel.WorkId;

/** One request to start the work of an id. */
public final class StartToken {
    public final WorkId id;

    public StartToken(WorkId id) {
        this.id = id;
    }
}
