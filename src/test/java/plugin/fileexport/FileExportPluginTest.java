package plugin.fileexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileExportPluginTest {
    private final FlutterHost host = new FlutterHost();

    private static Map<String, Object> summary(int exported, int failed, int cleanupFailed) {
        return support.ExportSupport.exportSummary$default(exported, failed, cleanupFailed, 0);
    }

    private FlutterHost.Reply exportFiles(Object... files) {
        return host.call("exportFiles", Collections.singletonMap("files", Arrays.asList(files)));
    }

    @Test
    public void exportFileCopiesIntoThePickedDocument() throws Exception {
        FlutterHost.Reply reply = host.call("exportFile", host.file("a.txt", "hello"));
        Intent intent = host.started();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("a.txt", intent.getStringExtra(Intent.EXTRA_TITLE));
        Uri document = host.createDocument("a.txt");
        host.pick(Activity.RESULT_OK, document);
        assertEquals(Boolean.TRUE, host.await(reply).value);
        assertEquals("hello", host.read(document));
    }

    @Test
    public void exportFileCancelledOrWithoutDestination() throws Exception {
        FlutterHost.Reply reply = host.call("exportFile", host.file("a.txt", "x"));
        host.pick(Activity.RESULT_CANCELED, null);
        assertEquals(Boolean.FALSE, reply.value);
        reply = host.call("exportFile", host.file("a.txt", "x"));
        host.pick(Activity.RESULT_OK, null);
        assertEquals("export_failed", reply.code);
    }

    @Test
    public void failedCopyRemovesThePartialDocumentAndDescribesCleanup() throws Exception {
        FlutterHost.Reply reply = host.call("exportFile", host.file("missing.txt", null));
        Uri document = host.createDocument("missing.txt");
        host.pick(Activity.RESULT_OK, document);
        assertEquals("export_failed", host.await(reply).code);
        Map details = (Map) reply.details;
        assertEquals(document.toString(), details.get("targetUri"));
        assertEquals(Boolean.TRUE, details.get("cleanupSucceeded"));
        assertNull(details.get("cleanupError"));
        assertFalse(Arrays.asList(host.store.folder().list()).contains("missing.txt"));

        // A document that cannot be removed is reported for manual deletion.
        ExportSession session = new ExportSession(new ArrayList<>(List.of(new ExportFile(new File("/x"), "gone.txt", "text/plain"))), false, host.resolver, reply, 1);
        ExportFailure failure = FileExportPlugin.cleanUpFailedExport(session, Uri.parse("content://documents/document/gone.txt"), new IOException("disk full"));
        assertEquals(Boolean.FALSE, failure.details.get("cleanupSucceeded"));
        assertNotNull(failure.details.get("cleanupError"));
        assertTrue(failure.message, failure.message.startsWith("Could not export 'gone.txt': IOException: disk full Could not remove"));
    }

    @Test
    public void exportFilesSavesEachFileIntoThePickedFolder() throws Exception {
        FlutterHost.Reply reply = exportFiles(host.file("a.txt", "first"), host.file("lost.txt", null), host.file("b.txt", "second"));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, host.started().getAction());
        host.pick(Activity.RESULT_OK, FlutterHost.tree());
        assertEquals(summary(2, 1, 0), host.await(reply).value);
        assertEquals("second", host.read(Uri.parse("content://documents/document/b.txt")));
        assertFalse(Arrays.asList(host.store.folder().list()).contains("lost.txt"));
    }

    @Test
    public void exportFilesWithAForeignUriOrCancelled() throws Exception {
        FlutterHost.Reply reply = exportFiles(host.file("a.txt", "x"), host.file("b.txt", "y"));
        host.pick(Activity.RESULT_OK, Uri.parse("file:///sdcard"));
        assertEquals(summary(0, 2, 0), host.await(reply).value);
        reply = exportFiles(host.file("a.txt", "x"));
        host.pick(Activity.RESULT_CANCELED, null);
        assertEquals(summary(0, 0, 0), reply.value);
    }

    @Test
    public void refusals() throws Exception {
        List<Object> broken = new ArrayList<>();
        for (String[] change : new String[][]{{"sourcePath", "relative/a.txt"}, {"sourcePath", "/a\u0000b"}, {"fileName", "../a.txt"}, {"fileName", ".."}, {"fileName", "a\nb"}, {"fileName", " "}, {"mimeType", "text"}, {"mimeType", "text/plain; x"}}) {
            Map<String, Object> file = host.file("a.txt", "x");
            file.put(change[0], change[1]);
            broken.add(file);
        }
        Map<String, Object> notString = host.file("a.txt", "x");
        notString.put("fileName", 7);
        broken.add(notString);
        for (Object file : broken) {
            assertEquals(file.toString(), "invalid_arguments", host.call("exportFile", file).code);
            assertEquals(file.toString(), "invalid_arguments", exportFiles(host.file("b.txt", "x"), file).code);
        }
        assertEquals("invalid_arguments", exportFiles().code);
        assertEquals("invalid_arguments", host.call("exportFiles", Collections.singletonMap("files", Collections.nCopies(51, host.file("a.txt", "x")))).code);
        assertEquals("invalid_arguments", host.call("exportFile", null).code);
        assertEquals("notImplemented", host.call("share", null).code);

        FlutterHost.Reply pending = host.call("exportFile", host.file("a.txt", "x"));
        assertEquals("busy", host.call("exportFile", host.file("a.txt", "x")).code);
        host.plugin.onDetachedFromActivity();
        assertEquals("unavailable", pending.code);
        assertEquals("unavailable", host.call("exportFile", host.file("a.txt", "x")).code);
        assertNull(host.plugin.pending);
    }

    @Test
    public void requestCodesCycle() throws Exception {
        host.plugin.nextRequestCode = 28671;
        host.call("exportFile", host.file("a.txt", "x"));
        assertEquals(28671, host.plugin.pending.requestCode);
        assertEquals(28416, host.plugin.nextRequestCode);
        // Another caller's request code is left alone.
        assertFalse(host.plugin.onActivityResult(28416, Activity.RESULT_CANCELED, null));
    }

    @Test
    public void detachesAnswerOnlyWhileNoDestinationIsChosen() throws Exception {
        FlutterHost.Reply reply = host.call("exportFile", host.file("a.txt", "x"));
        host.plugin.onDetachedFromActivityForConfigChanges();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        host.plugin.onReattachedToActivityForConfigChanges(host);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(reply.done);
        host.plugin.onDetachedFromActivityForConfigChanges();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("unavailable", reply.code);

        host.plugin.onAttachedToActivity(host);
        reply = host.call("exportFile", host.file("b.txt", "copied"));
        Uri document = host.createDocument("b.txt");
        host.pick(Activity.RESULT_OK, document);
        host.plugin.onDetachedFromEngine(host.engine);
        assertEquals(Boolean.TRUE, host.await(reply).value);
        assertTrue(host.plugin.executor.isShutdown());

        host.plugin.onAttachedToEngine(host.engine);
        host.plugin.onAttachedToActivity(host);
        assertFalse(host.plugin.executor.isShutdown());
        reply = host.call("exportFile", host.file("c.txt", "x"));
        host.plugin.onDetachedFromEngine(host.engine);
        assertEquals("unavailable", reply.code);
    }

    @Test
    public void refusedCopiesAnswerEveryFileFailed() throws Exception {
        host.plugin.executor.shutdown();
        FlutterHost.Reply reply = exportFiles(host.file("a.txt", "x"), host.file("b.txt", "y"));
        host.pick(Activity.RESULT_OK, FlutterHost.tree());
        assertEquals(summary(0, 2, 0), reply.value);

        reply = host.call("exportFile", host.file("c.txt", "x"));
        Uri document = host.createDocument("c.txt");
        host.pick(Activity.RESULT_OK, document);
        assertEquals("export_failed", host.await(reply).code);
        assertEquals(Boolean.TRUE, ((Map) reply.details).get("cleanupSucceeded"));
    }
}
