/*
 * Forwards one load outcome to the caller's LoaderCallback, then shuts down the executor that the
 * load ran on.
 */
package fonts;

import java.util.concurrent.ThreadPoolExecutor;

import support.LoaderCallback;

/** Hands the loaded font, or the failure, to the caller's callback, then shuts the executor down. */
public final class LoadCallback {
    public final LoaderCallback callback;
    public final ThreadPoolExecutor executor;

    public LoadCallback(LoaderCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    public void onLoaded(byte[] font) {
        try {
            callback.onLoaded(font);
        } finally {
            executor.shutdown();
        }
    }

    public void onFailed(Throwable error) {
        try {
            callback.onFailed(error);
        } finally {
            executor.shutdown();
        }
    }
}
