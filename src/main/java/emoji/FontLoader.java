/*
 * Stores the given context reference and nothing else; it has no behavior of its own.
 */
package emoji;

import android.content.Context;

/** Loads the emoji font of the device that its context belongs to (TaskDispatcher kind 4). */
public final class FontLoader {
    public final Context context;

    public FontLoader(Context context) {
        this.context = context;
    }
}
