/*
 * Drives FileExportPlugin through a FlutterHost the way the engine and the system picker would,
 * and prints what happens. First one file is copied into a document that the picker creates, then
 * two files go into the provider's tree. For each call, pick plays back the picker's result and
 * await runs the main looper until the plug-in answers.
 */
package plugin.fileexport;

import android.app.Activity;
import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the host's part for one exportFile and one exportFiles call. Asserts nothing. */
@RunWith(RobolectricTestRunner.class)
public class FileExportExample {
    @Test
    public void run() throws Exception {
        FlutterHost host = new FlutterHost();
        FlutterHost.Reply reply = host.call("exportFile", host.file("note.txt", "Hello from the export example."));
        System.out.println("exportFile started " + host.started());
        Uri document = host.createDocument("note.txt");
        host.pick(Activity.RESULT_OK, document);
        host.await(reply);
        System.out.println("exportFile answered " + reply.value + "; " + document + " holds: " + host.read(document));

        reply = host.call("exportFiles", Collections.singletonMap("files", Arrays.asList(host.file("a.txt", "first"), host.file("b.txt", "second"))));
        System.out.println("exportFiles started " + host.started());
        // The folder listing printed next also shows note.txt, since the store keeps every
        // document in one folder.
        host.pick(Activity.RESULT_OK, FlutterHost.tree());
        host.await(reply);
        System.out.println("exportFiles answered " + reply.value + "; the folder holds " + Arrays.toString(host.store.folder().list()));
    }
}
