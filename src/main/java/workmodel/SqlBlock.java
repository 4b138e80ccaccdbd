/*
 * Returns the ids of specs registered under the name in arg whose state is not succeeded, failed
 * or cancelled, or an empty list when none match.
 */
package workmodel;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;

/** A query on the work database; kind 9, the only one, lists the unfinished work under a name. */
public final class SqlBlock {
    public final String arg;

    public SqlBlock(String arg, int kind) {
        this.arg = arg;
    }

    public ArrayList<String> apply(SQLiteDatabase db) {
        ArrayList<String> ids = new ArrayList<>();
        // rawQuery takes only String arguments, so the three terminal states are bound as strings
        // in the first three placeholders and the name in the fourth.
        try (Cursor cursor = db.rawQuery("SELECT id FROM WorkSpec WHERE state NOT IN (?, ?, ?) AND id IN (SELECT work_spec_id FROM WorkName WHERE name = ?)",
                new String[]{"" + WorkDatabase.SUCCEEDED, "" + WorkDatabase.FAILED, "" + WorkDatabase.CANCELLED, arg})) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }
}
