/*
 * Pairs the error message with a raw details map; ExportResultPoster passes both to
 * finishWithError.
 */
package plugin.fileexport;

import java.util.Map;

/** The export_failed reply of a single-file export whose copy failed. */
public final class ExportFailure {
    public final String message;
    public final Map details;

    public ExportFailure(String message, Map details) {
        this.message = message;
        this.details = details;
    }
}
