/*
 * Holds one database reference and defines no queries of its own.
 */
package workmodel;

import androidx.work.impl.WorkDatabase;

/** The queries of work specs, on one database. */
public final class WorkSpecAccess {
    public final WorkDatabase database;

    public WorkSpecAccess(WorkDatabase database) {
        this.database = database;
    }
}
