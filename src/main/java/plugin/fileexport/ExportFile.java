/*
 * Immutable triple: the local source file, the name to save it under, and its MIME type.
 */
package plugin.fileexport;

import java.io.File;

/** One file of an export call, checked by onMethodCall. */
public final class ExportFile {
    public final File source;
    public final String fileName;
    public final String mimeType;

    public ExportFile(File source, String fileName, String mimeType) {
        this.source = source;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }
}
