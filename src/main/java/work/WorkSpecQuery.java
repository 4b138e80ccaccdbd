/*
 * Reads one spec straight from SQLite: first every tag into the shared list, then the generation,
 * state and worker class into a WorkSpecRecord.
 */
package work;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import workmodel.WorkSpecRecord;

/** Adds the spec's tags to tags and returns its record, or null when there is none. */
public final class WorkSpecQuery implements Callable<WorkSpecRecord> {
    public final WorkProcessor processor;
    public final ArrayList tags;
    public final String workSpecId;

    public WorkSpecQuery(WorkProcessor processor, ArrayList tags, String workSpecId) {
        this.processor = processor;
        this.tags = tags;
        this.workSpecId = workSpecId;
    }

    @Override
    public WorkSpecRecord call() {
        SQLiteDatabase db = processor.workDatabase.db;
        String[] args = {workSpecId};
        // Tags are added even when no WorkSpec row exists, and the list is not cleared first, so a
        // second call adds the same tags again.
        try (Cursor cursor = db.rawQuery("SELECT tag FROM WorkTag WHERE work_spec_id = ?", args)) {
            while (cursor.moveToNext()) {
                tags.add(cursor.getString(0));
            }
        }
        try (Cursor cursor = db.rawQuery("SELECT generation, state, worker_class_name FROM WorkSpec WHERE id = ?", args)) {
            // Columns are read by position, in select order (0 generation, 1 state, 2
            // worker_class_name), and only the first row is used.
            return cursor.moveToFirst() ? new WorkSpecRecord(workSpecId, cursor.getInt(0), cursor.getInt(1), cursor.getString(2)) : null;
        }
    }
}
