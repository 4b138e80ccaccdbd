/*
 * Does the cleanup on whatever thread runs it and sends only the resulting reply to the main
 * handler, which keeps that work off the main thread.
 */
package plugin.fileexport;

import android.net.Uri;

/**
 * Runs on the "file-export-cleanup" thread when the executor refused a single-file copy: removes
 * the picked document and answers export_failed on the main thread.
 */
public final class ExportCleanup implements Runnable {
    public final FileExportPlugin plugin;
    public final ExportSession session;
    public final Uri uri;
    public final Exception cause;

    public ExportCleanup(FileExportPlugin plugin, ExportSession session, Uri uri, Exception cause, int kind) {
        this.plugin = plugin;
        this.session = session;
        this.uri = uri;
        this.cause = cause;
    }

    @Override
    public void run() {
        // cleanUpFailedExport finishes before the post, so the reply comes after the cleanup; if
        // it returns null, ExportResultPoster answers true instead of an error.
        plugin.mainHandler.post(new ExportResultPoster(FileExportPlugin.cleanUpFailedExport(session, uri, cause), plugin, session));
    }
}
