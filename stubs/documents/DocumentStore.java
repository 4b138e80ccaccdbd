// Stand-in for the phone's document provider, and for a font provider app: a plain ContentProvider
// keeping its documents as files in one folder. It answers DocumentsContract.createDocument and
// deleteDocument through call, and opens a document, or any file of the folder by name, in openFile.
package documents;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DocumentStore extends ContentProvider {
    public File folder() {
        File folder = new File(getContext().getFilesDir(), "documents");
        folder.mkdirs();
        return folder;
    }

    private File file(Uri uri) {
        return new File(folder(), uri.getLastPathSegment());
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable("uri");
        if (method.equals("android:createDocument")) {
            String name = extras.getString("_display_name");
            try {
                new File(folder(), name).createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Bundle out = new Bundle();
            out.putParcelable("uri", DocumentsContract.buildDocumentUri(uri.getAuthority(), name));
            return out;
        }
        if (method.equals("android:deleteDocument") && !file(uri).delete()) {
            throw new IllegalStateException("No document at " + uri);
        }
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns null for every query, and getType below also returns null. A real documents
        // provider answers with document metadata and the document's MIME type.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
