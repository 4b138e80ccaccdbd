/*
 * Names each new thread file-export; the thread takes its daemon status and priority from the
 * thread that creates it.
 */
package plugin.fileexport;

import java.util.concurrent.ThreadFactory;

/** Makes the plug-in's single worker thread. */
public final class ExportThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "file-export");
    }
}
