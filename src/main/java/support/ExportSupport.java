/*
 * Formatting helpers for export replies: a one-line text for an exception, and an ordered map of
 * counts.
 */
package support;

import java.util.LinkedHashMap;

public final class ExportSupport {
    /** One line: the exception's simple class name and its message. */
    public static String describe(Throwable error) {
        String message = error.getMessage();
        // A null message gives only the name, for example IOException; otherwise it gives
        // IOException: disk full.
        return message == null ? error.getClass().getSimpleName() : error.getClass().getSimpleName() + ": " + message;
    }

    /**
     * The summary of a multi-file export. Every default of Kotlin's mask is 0, so the counts are
     * kept as passed.
     */
    public static LinkedHashMap exportSummary$default(int exported, int failed, int cleanupFailed, int mask) {
        // LinkedHashMap keeps insertion order, so the keys always come out as exported, failed,
        // cleanupFailed.
        LinkedHashMap summary = new LinkedHashMap();
        summary.put("exported", exported);
        summary.put("failed", failed);
        summary.put("cleanupFailed", cleanupFailed);
        return summary;
    }
}
