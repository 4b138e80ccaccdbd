/*
 * Plays the Flutter engine and the system picker around one FileExportPlugin under Robolectric.
 * The fields build three things: a document provider registered under AUTHORITY, a resumed
 * Activity, and an engine binding around one messenger. The constructor attaches the plug-in to
 * both, so its channel handler sits in messenger.handlers and any result listener it adds lands in
 * listeners. A test calls call, reads the picker intent with started, and answers with pick while
 * the plug-in has a request pending. It uses await when the answer comes later.
 */
package plugin.fileexport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;

import documents.DocumentStore;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * Does the Flutter engine's part for the example and the tests: sets up the document provider
 * stand-in, attaches a FileExportPlugin to an Activity, hands it calls and plays the picker.
 */
public final class FlutterHost implements ActivityPluginBinding {
    public static final String AUTHORITY = "documents";
    public final List<PluginRegistry.ActivityResultListener> listeners = new ArrayList<>();
    public final BinaryMessenger messenger = new BinaryMessenger();
    public final DocumentStore store = Robolectric.setupContentProvider(DocumentStore.class, AUTHORITY);
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final ContentResolver resolver = activity.getContentResolver();
    public final FlutterPlugin.FlutterPluginBinding engine = new FlutterPlugin.FlutterPluginBinding(activity.getApplicationContext(), messenger);
    public final FileExportPlugin plugin = new FileExportPlugin();

    public FlutterHost() {
        plugin.onAttachedToEngine(engine);
        plugin.onAttachedToActivity(this);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeActivityResultListener(PluginRegistry.ActivityResultListener listener) {
        listeners.remove(listener);
    }

    /** Hands the plug-in a call through its channel. */
    public Reply call(String method, Object arguments) {
        Reply reply = new Reply();
        // With no handler under this channel name, get returns null and the call throws
        // NullPointerException. The reply may be answered before this returns, or only later.
        messenger.handlers.get("com.candycake.pterodactyl/file_export").onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }

    /** The picker intent that the last call started, or null. */
    public Intent started() {
        // Peeking first avoids dereferencing null when nothing was started. The get then removes
        // the intent, so a second call yields the next intent or null.
        return shadowOf(activity).peekNextStartedActivityForResult() == null ? null : shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Plays the picker: hands its result to every activity-result listener. */
    public void pick(int resultCode, Uri uri) {
        // A null uri sends no data Intent at all, as the cancel cases need.
        Intent data = uri == null ? null : new Intent().setData(uri);
        // Iterates over a copy, so a listener that removes itself during the callback does not
        // break the loop.
        for (PluginRegistry.ActivityResultListener listener : new ArrayList<>(listeners)) {
            // Every listener gets the plug-in's pending request code, so pick must come while a
            // request is pending. Otherwise pending is null and this line throws.
            listener.onActivityResult(plugin.pending.requestCode, resultCode, data);
        }
    }

    /** The picker's new document in the provider's folder. */
    public Uri createDocument(String name) throws IOException {
        return DocumentsContract.createDocument(resolver, DocumentsContract.buildDocumentUri(AUTHORITY, "root"), "text/plain", name);
    }

    public static Uri tree() {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root");
    }

    /** Runs the main looper until the reply comes. */
    public Reply await(Reply reply) throws InterruptedException {
        // Up to 1000 rounds of idling plus a 5 ms sleep, about five seconds, leave time for work
        // on other threads. A reply that never comes is returned with done still false.
        for (int i = 0; i < 1000 && !reply.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return reply;
    }

    public String read(Uri uri) throws IOException {
        try (InputStream input = resolver.openInputStream(uri)) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Writes a source file and returns its exportFile arguments. */
    public Map<String, Object> file(String name, String text) throws IOException {
        // With null text nothing is written, so sourcePath names a missing file, unless an earlier
        // call left a file of that name in the cache folder.
        File source = new File(activity.getCacheDir(), name);
        if (text != null) {
            try (FileOutputStream output = new FileOutputStream(source)) {
                output.write(text.getBytes(StandardCharsets.UTF_8));
            }
        }
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("sourcePath", source.getAbsolutePath());
        arguments.put("fileName", name);
        arguments.put("mimeType", "text/plain");
        return arguments;
    }

    /** What the plug-in answered. */
    public static final class Reply implements MethodChannel.Result {
        /**
         * Written last in each answer, so once await sees done as true, the fields written before
         * it are visible too.
         */
        public volatile boolean done;
        public Object value;
        public String code;
        public String message;
        public Object details;

        @Override
        public void success(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            code = errorCode;
            message = errorMessage;
            details = errorDetails;
            done = true;
        }

        @Override
        public void notImplemented() {
            code = "notImplemented";
            done = true;
        }
    }
}
