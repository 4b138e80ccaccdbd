// Stand-in for the work library's database, which the registries here do not serve: an in-memory
// SQLite database holding work specs, the names that work stands under, and tags.
package androidx.work.impl;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Callable;

import workmodel.WorkSpecAccess;

public class WorkDatabase {
    // States as the work library numbers them: 2 succeeded, 3 failed, 5 cancelled.
    public static final int SUCCEEDED = 2, FAILED = 3, CANCELLED = 5;
    public final SQLiteDatabase db = SQLiteDatabase.create(null);

    public WorkDatabase() {
        // Only four WorkSpec columns exist here, far fewer than in the work library's table, so
        // inserts must name just these.
        db.execSQL("CREATE TABLE WorkSpec (id TEXT PRIMARY KEY, generation INTEGER NOT NULL DEFAULT 0, state INTEGER NOT NULL DEFAULT 0, worker_class_name TEXT NOT NULL)");
        db.execSQL("CREATE TABLE WorkName (name TEXT NOT NULL, work_spec_id TEXT NOT NULL, PRIMARY KEY (name, work_spec_id))");
        db.execSQL("CREATE TABLE WorkTag (tag TEXT NOT NULL, work_spec_id TEXT NOT NULL, PRIMARY KEY (tag, work_spec_id))");
    }

    /** Runs the callable in a transaction and returns its result. */
    public <T> T runInTransaction(Callable<T> callable) {
        db.beginTransaction();
        try {
            T result = callable.call();
            db.setTransactionSuccessful();
            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }

    public WorkSpecAccess workSpecDao() {
        return new WorkSpecAccess(this);
    }
}
