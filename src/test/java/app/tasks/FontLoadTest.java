/*
 * Runs the kind 4 font task under Robolectric against a provider registered in the shadow package
 * manager. It waits up to five seconds for the callback result and for the executor to terminate.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;

import documents.DocumentStore;

import emoji.FontLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.FontConfigFactory;
import support.LoaderCallback;

@RunWith(RobolectricTestRunner.class)
public class FontLoadTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every test asserts termination, so every outcome, including having no provider, must shut
     * this executor down.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private final CompletableFuture<Object> outcome = new CompletableFuture<>();

    private Object load() throws Exception {
        new TaskDispatcher(new FontLoader(context), new LoaderCallback() {
            public void onLoaded(byte[] font) {
                // The bytes become a String in the default charset, so the ASCII test text can be
                // compared directly.
                outcome.complete(new String(font));
            }

            public void onFailed(Throwable error) {
                outcome.complete(error);
            }
        }, executor, 4).run();
        // Waits at most five seconds, so a callback that never comes fails with TimeoutException
        // instead of hanging.
        Object result = outcome.get(5, TimeUnit.SECONDS);
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        return result;
    }

    private DocumentStore installProvider() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "fonts";
        info.packageName = context.getPackageName();
        info.name = DocumentStore.class.getName();
        // Registers the provider and an intent filter for ACTION, so queryIntentContentProviders
        // in FontConfigFactory finds it.
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        shadowOf(context.getPackageManager()).addIntentFilterForProvider(new ComponentName(info.packageName, info.name), new IntentFilter(FontConfigFactory.ACTION));
        return Robolectric.setupContentProvider(DocumentStore.class, "fonts");
    }

    @Test
    public void loadsTheFontThatTheProviderServes() throws Exception {
        // Writes emoji.ttf into the provider's folder so the provider has these bytes to serve.
        Files.writeString(new File(installProvider().folder(), FontConfigFactory.FONT_FILE).toPath(), "font bytes");
        assertEquals("font bytes", load());
    }

    @Test
    public void noProviderFails() throws Exception {
        RuntimeException error = (RuntimeException) load();
        // With no provider, the failure is a RuntimeException that carries exactly this message.
        assertEquals("EmojiCompat font provider not available on this device.", error.getMessage());
    }

    @Test
    public void unreadableFontFails() throws Exception {
        installProvider();
        // The provider is present but no emoji.ttf was written, so opening the stream fails with
        // FileNotFoundException.
        assertTrue(load() instanceof FileNotFoundException);
    }
}
