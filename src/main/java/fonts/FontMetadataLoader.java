/*
 * Opens the font URI through the content resolver on the stored executor, reads every byte into
 * memory, and passes either the bytes or the error to the LoadCallback.
 */
package fonts;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.InputStream;
import java.util.concurrent.ThreadPoolExecutor;

/** Reads the font that a provider serves, on the executor that it is handed. */
public final class FontMetadataLoader implements MetadataLoader {
    public final Object lock = new Object();
    public ThreadPoolExecutor executor;
    public final ContentResolver resolver;
    public final Uri font;

    public FontMetadataLoader(ContentResolver resolver, Uri font) {
        this.resolver = resolver;
        this.font = font;
    }

    @Override
    public void load(LoadCallback callback) {
        ThreadPoolExecutor loadExecutor;
        synchronized (lock) {
            loadExecutor = executor;
        }
        loadExecutor.execute(() -> {
            byte[] bytes;
            try (InputStream input = resolver.openInputStream(font)) {
                bytes = input.readAllBytes();
            } catch (Throwable error) {
                callback.onFailed(error);
                return;
            }
            // Called outside the try, so an exception thrown by the callback is not reported as a
            // load failure.
            callback.onLoaded(bytes);
        });
    }
}
