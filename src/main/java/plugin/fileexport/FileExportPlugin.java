/*
 * Lets a Flutter app save local files through Android's document picker, either one file to a new
 * document or several files into a chosen folder tree. A method-channel call is checked, stored as
 * the single pending ExportSession, and turned into a picker intent. The activity result then
 * hands the chosen URI to a background executor, or ends the session. Engine and activity
 * lifecycle callbacks keep the channel, the result listener and the detach timeout in step. Every
 * Flutter reply goes through finishWithError or finishWithSuccess, which answer only for the
 * session that is still pending.
 */
package plugin.fileexport;

import app.tasks.TaskDispatcher;

import checks.ValueChecks;

import support.ExportSupport;

import util.Lists;

import validation.Validator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public final class FileExportPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {
    public static final Validator MIME_TYPE_PATTERN = new Validator();
    public MethodChannel channel;
    public ContentResolver contentResolver;
    public ActivityPluginBinding activityBinding;
    /**
     * The one export in flight; while it is non-null, new calls are refused as busy. Reading and
     * writing it happens on the main thread through the channel, activity-result and handler
     * callbacks.
     */
    public ExportSession pending;
    /**
     * Posts and cancels detachTimeout on the main looper, so the timeout runs on the same thread
     * that changes pending.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so accepted exports run one after another. It is rebuilt in
     * onAttachedToEngine after an engine detach has shut it down.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor(new ExportThreadFactory());
    // Request codes cycle within 28416..28671.
    public int nextRequestCode = 28416;
    /**
     * A Runnable posted for 30 seconds when the activity detaches for a configuration change;
     * every other lifecycle path and every finish cancels it.
     */
    public final DetachTimeout detachTimeout = new DetachTimeout(14, this);

    /**
     * Streams the source file into the picked document. The URI must use the content scheme, or
     * IOException is thrown before either stream is opened.
     */
    public static void copyToDocument(File file, ContentResolver contentResolver, Uri uri) throws IOException {
        if (!ValueChecks.areEqual(uri.getScheme(), "content")) {
            throw new IOException("Document picker returned a non-content URI: " + uri);
        }
        FileInputStream input = new FileInputStream(file);
        try {
            // Mode "wt" opens for writing and truncates, so any bytes already in the document are
            // replaced, not appended to.
            OutputStream output = contentResolver.openOutputStream(uri, "wt");
            if (output == null) {
                throw new IOException("Document provider returned no output stream for " + uri);
            }
            try {
                // Copies in 64 KiB chunks; read returns -1 only at end of file, and a zero-length
                // file writes nothing.
                byte[] buffer = new byte[65536];
                while (true) {
                    int read = input.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
                output.flush();
            } catch (Throwable error) {
                try {
                    throw error;
                } catch (Throwable rethrown) {
                    // closeFinally closes the output and keeps any close failure as suppressed on
                    // the original error, which is then rethrown unchanged.
                    CloseableKt.closeFinally(output, error);
                    throw rethrown;
                }
            }
            // On the success path the output closes first, then the input; a failure from this
            // close reaches the outer handler, which still closes the input.
            output.close();
        } catch (Throwable error) {
            try {
                throw error;
            } catch (Throwable rethrown) {
                // Runs for failures from opening or using the output too, so the input stream is
                // closed on every path out of the method.
                CloseableKt.closeFinally(input, error);
                throw rethrown;
            }
        }
        input.close();
    }

    /**
     * Returns null when the provider deleted the document. Otherwise it logs and returns a text
     * saying why, which callers treat as a cleanup failure. Exceptions are caught here so cleanup
     * never replaces the original export error.
     */
    public static String deletePartialDocument(ContentResolver contentResolver, Uri uri, String fileName) {
        try {
            if (DocumentsContract.deleteDocument(contentResolver, uri)) {
                return null;
            }
            Log.w("FileExportPlugin", "Could not remove partial export '" + fileName + "' (targetUri=" + uri + "): Document provider refused to delete the partial document.");
            return "Document provider refused to delete the partial document.";
        } catch (Exception e) {
            Log.w("FileExportPlugin", "Could not remove partial export '" + fileName + "' (targetUri=" + uri + ").", e);
            return ExportSupport.describe(e);
        }
    }

    /**
     * Builds the error for a single-file export that failed after its document was created. It
     * always tries to delete the partial document first, then reads only the first file of the
     * session.
     */
    public static ExportFailure cleanUpFailedExport(ExportSession session, Uri uri, Exception cause) {
        String cleanupNote;
        ExportFile exportFile = (ExportFile) Lists.first(session.files);
        String cleanupError = deletePartialDocument(session.contentResolver, uri, exportFile.fileName);
        String causeMessage = ExportSupport.describe(cause);
        StringBuilder sb = new StringBuilder("Could not export '");
        String fileName = exportFile.fileName;
        sb.append(fileName);
        sb.append("': ");
        sb.append(causeMessage);
        sb.append(" ");
        // For example, a failure on "a.txt" with a successful delete reads "Could not export
        // 'a.txt': <cause> The partial destination was removed."
        if (cleanupError == null) {
            cleanupNote = "The partial destination was removed.";
        } else {
            StringBuilder sb2 = new StringBuilder("Could not remove the partial destination: ");
            sb2.append(cleanupError);
            sb2.append(" Delete '");
            sb2.append(fileName);
            sb2.append("' in the selected document provider manually before retrying (URI: ");
            sb2.append(uri);
            sb2.append(").");
            cleanupNote = sb2.toString();
        }
        sb.append(cleanupNote);
        // The details map carries cleanupError as null when cleanup succeeded, so Dart can tell
        // both cases apart from cleanupSucceeded or from that key.
        return new ExportFailure(sb.toString(), MapsKt.mapOf(new Pair[]{new Pair("sourcePath", exportFile.source.getPath()), new Pair("fileName", fileName), new Pair("targetUri", uri.toString()), new Pair("cause", causeMessage), new Pair("cleanupSucceeded", Boolean.valueOf(cleanupError == null)), new Pair("cleanupError", cleanupError)}));
    }

    /**
     * Used by detach paths. Once a destination is chosen, the session belongs to the background
     * copy, so only a session still waiting on the picker is failed here.
     */
    public final void failPending(String message) {
        ExportSession session = this.pending;
        if (session == null || session.destinationSelected) {
            return;
        }
        finishWithError(session, "unavailable", message, null);
    }

    public final void finishWithError(ExportSession session, String code, String message, Map details) {
        // The identity check makes a late or repeated finish for a replaced or already finished
        // session a no-op, so each Result is answered once through these helpers.
        if (this.pending != session) {
            return;
        }
        // pending is cleared before replying, so a new export may start as soon as Dart gets the
        // answer.
        this.pending = null;
        this.mainHandler.removeCallbacks(this.detachTimeout);
        session.result.error(code, message, details);
    }

    public final void finishWithSuccess(ExportSession session, Serializable value) {
        if (this.pending != session) {
            return;
        }
        this.pending = null;
        this.mainHandler.removeCallbacks(this.detachTimeout);
        session.result.success(value);
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns false for results this plugin does not own, leaving them to other
        // activity-result listeners.
        ExportSession session = this.pending;
        if (session == null) {
            return false;
        }
        boolean claimsAll = session.multiple;
        // destinationSelected guards against handling a second result for a session already handed
        // to the executor.
        if (session.requestCode != requestCode || session.destinationSelected) {
            return false;
        }
        this.mainHandler.removeCallbacks(this.detachTimeout);
        if (resultCode == Activity.RESULT_CANCELED) {
            // A cancel is not an error: a single export answers false, a multi export answers an
            // export summary.
            finishWithSuccess(session, claimsAll ? ExportSupport.exportSummary$default(0, 0, 0, 11) : Boolean.FALSE);
            return true;
        }
        Uri data = intent != null ? intent.getData() : null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Set before dispatch so a later detach will not fail a session whose copy is already
            // under way.
            session.destinationSelected = true;
            try {
                executor.execute(new TaskDispatcher(session, this, data, 8));
            } catch (RejectedExecutionException e) {
                // When the executor is shut down, a multi export reports a summary built from the
                // file count. A single export has already had a document created, so it gets a
                // separate named thread given the URI and the rejection.
                if (claimsAll) {
                    finishWithSuccess(session, ExportSupport.exportSummary$default(0, session.files.size(), 0, 13));
                } else {
                    new Thread(new ExportCleanup(this, session, data, e, 3), "file-export-cleanup").start();
                }
            }
            return true;
        }
        // Reached for RESULT_OK with no data URI and for any result code other than OK or
        // CANCELED.
        finishWithError(session, "export_failed", "Document picker returned no destination (resultCode=" + resultCode + ").", null);
        return true;
    }

    @Override
    public final void onAttachedToActivity(ActivityPluginBinding binding) {
        // Cancels a pending detach timeout, so an export that survives a configuration change
        // keeps waiting for its picker result.
        this.mainHandler.removeCallbacks(this.detachTimeout);
        this.activityBinding = binding;
        binding.addActivityResultListener(this);
    }

    @Override
    public final void onAttachedToEngine(FlutterPluginBinding binding) {
        // An earlier engine detach shuts the executor down, and a shut-down executor rejects
        // tasks, so a new one is made on reattach.
        if (this.executor.isShutdown()) {
            this.executor = Executors.newSingleThreadExecutor(new ExportThreadFactory());
        }
        this.contentResolver = binding.getApplicationContext().getContentResolver();
        MethodChannel methodChannel = new MethodChannel(binding.getBinaryMessenger(), "com.candycake.pterodactyl/file_export");
        methodChannel.setMethodCallHandler(this);
        this.channel = methodChannel;
    }

    @Override
    public final void onDetachedFromActivity() {
        ActivityPluginBinding binding = this.activityBinding;
        if (binding != null) {
            binding.removeActivityResultListener(this);
        }
        // A full detach fails a waiting session at once rather than leaving it to the timeout.
        this.activityBinding = null;
        this.mainHandler.removeCallbacks(this.detachTimeout);
        failPending("Activity detached before a destination was selected. Retry saving the file.");
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
        ActivityPluginBinding binding = this.activityBinding;
        if (binding != null) {
            binding.removeActivityResultListener(this);
        }
        this.activityBinding = null;
        this.mainHandler.removeCallbacks(this.detachTimeout);
        ExportSession session = this.pending;
        // Only a session still waiting on the picker needs the timeout; after 30 seconds without
        // reattachment the posted detachTimeout runs.
        if (session == null || session.destinationSelected) {
            return;
        }
        this.mainHandler.postDelayed(this.detachTimeout, 30000L);
    }

    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
        MethodChannel methodChannel = this.channel;
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
        }
        this.channel = null;
        ActivityPluginBinding activityPluginBinding = this.activityBinding;
        if (activityPluginBinding != null) {
            activityPluginBinding.removeActivityResultListener(this);
        }
        this.activityBinding = null;
        this.mainHandler.removeCallbacks(this.detachTimeout);
        // Sessions whose copy has already started are left to finish; shutdown lets tasks already
        // given to the executor run but refuses new ones.
        failPending("Flutter engine detached before a destination was selected. Retry saving the file.");
        this.contentResolver = null;
        this.executor.shutdown();
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        // Only exportFile and exportFiles are handled; any other method answers notImplemented.
        if (!ValueChecks.areEqual(method, "exportFile") && !ValueChecks.areEqual(method, "exportFiles")) {
            result.notImplemented();
            return;
        }
        // Only one export may be pending at a time, because the activity result is matched against
        // the single stored session.
        if (this.pending != null) {
            result.error("busy", "Another file export is still in progress.", null);
            return;
        }
        boolean claimsAll = ValueChecks.areEqual(method, "exportFiles");
        Object arguments = call.arguments;
        Map map = arguments instanceof Map ? (Map) arguments : null;
        boolean hasInvalid = false;
        List argument_list;
        if (claimsAll) {
            Object filesArgument = map != null ? map.get("files") : null;
            argument_list = filesArgument instanceof List ? (List) filesArgument : null;
        } else {
            // A single export wraps the whole argument map as a one-item list, so both methods
            // share the checks below. A null or non-map argument becomes a null entry and is
            // reported as invalid.
            argument_list = CollectionsKt.listOf(map);
        }
        ArrayList files = null;
        if (argument_list != null) {
            int size = argument_list.size();
            // The list must hold 1 to 50 entries; for example, 0 or 51 files null the list and
            // fall through to the invalid_arguments reply at the end.
            if (1 > size || size >= 51) {
                argument_list = null;
            }
            if (argument_list != null) {
                ArrayList parsed = new ArrayList(CollectionsKt.collectionSizeOrDefault(argument_list, 10));
                for (Object item : argument_list) {
                    Map entry = item instanceof Map ? (Map) item : null;
                    ExportFile exportFile = null;
                    if (entry != null) {
                        Object rawSourcePath = entry.get("sourcePath");
                        String sourcePath = rawSourcePath instanceof String ? (String) rawSourcePath : null;
                        Object rawFileName = entry.get("fileName");
                        String fileName = rawFileName instanceof String ? (String) rawFileName : null;
                        Object rawMimeType = entry.get("mimeType");
                        String mimeType = rawMimeType instanceof String ? (String) rawMimeType : null;
                        // sourcePath must be non-blank, free of NUL characters and absolute.
                        // fileName must be non-blank and not "." or "..".
                        if (sourcePath != null && !StringsKt.isBlank(sourcePath) && StringsKt.indexOf(sourcePath, (char) 0, 0, false) < 0 && new File(sourcePath).isAbsolute() && fileName != null && !StringsKt.isBlank(fileName) && !fileName.equals(".") && !fileName.equals("..")) {
                            // The file name must not contain path separators or control characters.
                            boolean safeName = true;
                            for (int i = 0; i < fileName.length(); i++) {
                                char c = fileName.charAt(i);
                                if (c == '/' || c == '\\' || Character.isISOControl(c)) {
                                    safeName = false;
                                    break;
                                }
                            }
                            // The MIME type must be non-blank and fully match MIME_TYPE_PATTERN's
                            // pattern.
                            if (safeName && mimeType != null && !StringsKt.isBlank(mimeType)) {
                                if (MIME_TYPE_PATTERN.pattern.matcher(mimeType).matches()) {
                                    exportFile = new ExportFile(new File(sourcePath), fileName, mimeType);
                                }
                            }
                        }
                    }
                    // Entries that fail a check are kept as null, so one bad entry rejects the
                    // whole call below, not just that file.
                    parsed.add(exportFile);
                }
                files = parsed;
            }
        }
        if (files != null) {
            if (!files.isEmpty()) {
                Iterator it = files.iterator();
                while (it.hasNext()) {
                    if (it.next() == null) {
                        hasInvalid = true;
                        break;
                    }
                }
            }
            if (hasInvalid) {
                result.error("invalid_arguments", claimsAll ? "exportFiles requires 1..50 files, each with an absolute sourcePath, a non-empty safe fileName (not a path), and a MIME type such as application/octet-stream; all must be Strings." : "exportFile requires an absolute sourcePath, a non-empty safe fileName (not a path), and a MIME type such as application/octet-stream; all must be Strings.", null);
                return;
            }
            ActivityPluginBinding binding = this.activityBinding;
            Activity activity = binding != null ? binding.getActivity() : null;
            ContentResolver resolver = this.contentResolver;
            // pending is not set until an activity and a resolver are known to be usable, so this
            // error leaves no session behind.
            if (activity == null || activity.isFinishing() || activity.isDestroyed() || resolver == null) {
                result.error("unavailable", "No active Android Activity is available to choose a destination.", null);
                return;
            }
            // Every entry is non-null here after the check above; the filter only narrows the
            // list's element type.
            ArrayList validFiles = new ArrayList();
            for (Object item : files) {
                if (item != null) {
                    validFiles.add(item);
                }
            }
            int requestCode = this.nextRequestCode;
            ExportSession session = new ExportSession(validFiles, claimsAll, resolver, result, requestCode);
            int current = this.nextRequestCode;
            // Request codes wrap after 28671 back to 28416, giving 256 codes before one repeats.
            this.nextRequestCode = current == 28671 ? 28416 : current + 1;
            // The session becomes pending before the picker starts, so every failure below must
            // end it through finishWithError to free the busy slot.
            this.pending = session;
            Intent intent;
            if (claimsAll) {
                // Grant read and write access to the chosen tree.
                intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                // A single export opens a create-document picker with the file's MIME type and its
                // name as the suggested title.
                ExportFile first = (ExportFile) Lists.first(validFiles);
                intent = new Intent("android.intent.action.CREATE_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType(first.mimeType).putExtra("android.intent.extra.TITLE", first.fileName);
            }
            try {
                activity.startActivityForResult(intent, requestCode);
                return;
            } catch (ActivityNotFoundException e) {
                // A missing picker and a refused launch report unavailable; any other launch
                // failure reports export_failed.
                finishWithError(session, "unavailable", "No document picker is installed: " + ExportSupport.describe(e), null);
                return;
            } catch (SecurityException e) {
                finishWithError(session, "unavailable", "Android denied access to the document picker: " + ExportSupport.describe(e), null);
                return;
            } catch (Exception e) {
                finishWithError(session, "export_failed", "Could not open the document picker: " + ExportSupport.describe(e), null);
                return;
            }
        }
        result.error("invalid_arguments", claimsAll ? "exportFiles requires 1..50 files, each with an absolute sourcePath, a non-empty safe fileName (not a path), and a MIME type such as application/octet-stream; all must be Strings." : "exportFile requires an absolute sourcePath, a non-empty safe fileName (not a path), and a MIME type such as application/octet-stream; all must be Strings.", null);
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Re-adds the result listener and cancels the detach timeout, so a picker result arriving
        // after the configuration change is still handled.
        onAttachedToActivity(binding);
    }
}
