/*
 * ExportCleanup builds it from the cleanup result, and it chooses between the plugin's two
 * finishing calls, both of which take the same session.
 */
package plugin.fileexport;

/** Answers a single-file export on the main thread: true, or export_failed with the failure. */
public final class ExportResultPoster implements Runnable {
    public final ExportFailure failure;
    public final FileExportPlugin plugin;
    public final ExportSession session;

    public ExportResultPoster(ExportFailure failure, FileExportPlugin plugin, ExportSession session) {
        this.failure = failure;
        this.plugin = plugin;
        this.session = session;
    }

    @Override
    public void run() {
        // A null failure is the only success signal, so any cleanup that returns null is answered
        // as true.
        if (failure == null) {
            plugin.finishWithSuccess(session, Boolean.TRUE);
        } else {
            plugin.finishWithError(session, "export_failed", failure.message, failure.details);
        }
    }
}
