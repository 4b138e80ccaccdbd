/*
 * Record of one export call; the files, mode, resolver, reply result and request code are fixed at
 * construction, and only destinationSelected changes after that.
 */
package plugin.fileexport;

import android.content.ContentResolver;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

/** One pending export call: its files, how they are saved, and where its reply goes. */
public final class ExportSession {
    public final ArrayList files;
    // True for exportFiles, which saves into a picked folder; false for one picked document.
    public final boolean multiple;
    public final ContentResolver contentResolver;
    public final MethodChannel.Result result;
    public final int requestCode;
    /**
     * A plain field with no volatile or locking, so a write on one thread is not guaranteed to be
     * seen on another.
     */
    public boolean destinationSelected;

    public ExportSession(ArrayList files, boolean multiple, ContentResolver contentResolver, MethodChannel.Result result, int requestCode) {
        this.files = files;
        this.multiple = multiple;
        this.contentResolver = contentResolver;
        this.result = result;
        this.requestCode = requestCode;
    }
}
