/*
 * Runs a SqlBlock on the database's SQLiteDatabase, either directly or inside runInTransaction,
 * and returns whatever the block returns.
 */
package support;

import androidx.work.impl.WorkDatabase;

import workmodel.SqlBlock;

public final class DbQueries {
    /** Runs the block on the database, in a transaction when asked; one connection serves both modes. */
    public static Object run(WorkDatabase database, boolean readOnly, boolean inTransaction, SqlBlock block) {
        return inTransaction ? database.runInTransaction(() -> block.apply(database.db)) : block.apply(database.db);
    }
}
