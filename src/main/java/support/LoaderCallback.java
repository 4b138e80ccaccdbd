/*
 * Implemented by callers; LoadCallback forwards exactly one of these two calls for each load.
 */
package support;

/** The caller's callback for the emoji font: the font's bytes, or why they could not be loaded. */
public interface LoaderCallback {
    void onLoaded(byte[] font);

    void onFailed(Throwable error);
}
