/*
 * When run, makes the plugin fail its pending call with a message asking the user to retry the
 * save.
 */
package plugin.fileexport;

/** The plug-in's detach timeout: the activity did not come back after a configuration change. */
public final class DetachTimeout implements Runnable {
    public final FileExportPlugin plugin;

    public DetachTimeout(int kind, FileExportPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        plugin.failPending("Activity did not return after a configuration change. Retry saving the file.");
    }
}
