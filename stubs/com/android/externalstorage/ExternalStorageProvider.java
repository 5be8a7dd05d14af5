// Stand-in for the system's external-storage documents provider: serves a folder of this machine, for runs and tests.
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Authority "com.android.externalstorage.documents". The folder {@link #root} stands for the
 * primary volume: document id "primary:Android/data/x" is the file root/Android/data/x, and
 * "primary:" is root itself. It answers the URIs and calls of DocumentsContract the way the
 * system's DocumentsProvider does; it is a plain ContentProvider because Robolectric queries
 * providers through the pre-Android-O query form, which DocumentsProvider refuses.
 */
public class ExternalStorageProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String ROOT_ID = "primary";

    /** The folder standing for the primary volume; null means Environment.getExternalStorageDirectory(). */
    public static File root;

    private static final String[] ROOT_COLUMNS = {Root.COLUMN_ROOT_ID, Root.COLUMN_FLAGS, Root.COLUMN_TITLE,
            Root.COLUMN_DOCUMENT_ID};
    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE,
            Document.COLUMN_DISPLAY_NAME, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE};

    /** DocumentsContract's call methods (hidden constants of the framework). */
    private static final String METHOD_CREATE_DOCUMENT = "android:createDocument";
    private static final String METHOD_DELETE_DOCUMENT = "android:deleteDocument";
    private static final String EXTRA_URI = "uri";

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File rootDir() {
        return root != null ? root : Environment.getExternalStorageDirectory();
    }

    private static File fileFor(String documentId) throws FileNotFoundException {
        if (documentId == null || !documentId.startsWith(ROOT_ID + ":")) {
            throw new FileNotFoundException("No root for " + documentId);
        }
        String path = documentId.substring(ROOT_ID.length() + 1);
        return path.isEmpty() ? rootDir() : new File(rootDir(), path);
    }

    private static String idFor(File file) {
        String base = rootDir().getAbsolutePath();
        String path = file.getAbsolutePath();
        return ROOT_ID + ":" + (path.equals(base) ? "" : path.substring(base.length() + 1));
    }

    private static String typeOf(File file) {
        if (file.isDirectory()) {
            return Document.MIME_TYPE_DIR;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    private static void addRow(MatrixCursor cursor, File file) {
        // Documents here carry only write or create flags plus delete; the system's provider also
        // marks its documents as renamable and movable.
        int flags = file.isDirectory()
                ? Document.FLAG_DIR_SUPPORTS_CREATE | Document.FLAG_SUPPORTS_DELETE
                : Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE;
        cursor.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, idFor(file))
                .add(Document.COLUMN_MIME_TYPE, typeOf(file))
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified())
                .add(Document.COLUMN_FLAGS, flags)
                .add(Document.COLUMN_SIZE, file.length());
    }

    private Cursor queryRoots(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : ROOT_COLUMNS);
        // There is one root here, with only the create and is-child flags. The system's provider
        // lists a root for each mounted volume and sets further flags, such as search.
        cursor.newRow()
                .add(Root.COLUMN_ROOT_ID, ROOT_ID)
                .add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_CREATE | Root.FLAG_SUPPORTS_IS_CHILD)
                .add(Root.COLUMN_TITLE, "Internal storage")
                .add(Root.COLUMN_DOCUMENT_ID, ROOT_ID + ":");
        return cursor;
    }

    private Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        File file = fileFor(documentId);
        if (!file.exists()) {
            throw new FileNotFoundException("Missing file for " + documentId);
        }
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        addRow(cursor, file);
        return cursor;
    }

    private Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder)
            throws FileNotFoundException {
        File dir = fileFor(parentDocumentId);
        if (!dir.isDirectory()) {
            throw new FileNotFoundException("Not a folder: " + parentDocumentId);
        }
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                addRow(cursor, child);
            }
        }
        return cursor;
    }

    private ParcelFileDescriptor openDocument(String documentId, String mode)
            throws FileNotFoundException {
        File file = fileFor(documentId);
        if (file.isDirectory()) {
            throw new FileNotFoundException("Is a folder: " + documentId);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** Like the system provider, a name already taken gets " (1)", " (2)", ... before its extension. */
    private String createDocument(String parentDocumentId, String mimeType, String displayName)
            throws FileNotFoundException {
        File dir = fileFor(parentDocumentId);
        if (!dir.isDirectory()) {
            throw new FileNotFoundException("Not a folder: " + parentDocumentId);
        }
        File file = new File(dir, displayName);
        int dot = displayName.lastIndexOf('.');
        String base = dot > 0 ? displayName.substring(0, dot) : displayName;
        String ext = dot > 0 ? displayName.substring(dot) : "";
        for (int n = 1; file.exists(); n++) {
            file = new File(dir, base + " (" + n + ")" + ext);
        }
        try {
            boolean made = Document.MIME_TYPE_DIR.equals(mimeType) ? file.mkdir() : file.createNewFile();
            if (!made) {
                throw new IllegalStateException("Failed to create " + file);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Failed to create " + file, e);
        }
        return idFor(file);
    }

    private void deleteDocument(String documentId) throws FileNotFoundException {
        File file = fileFor(documentId);
        if (!file.exists()) {
            throw new FileNotFoundException("Missing file for " + documentId);
        }
        if (!deleteAll(file)) {
            throw new IllegalStateException("Failed to delete " + file);
        }
    }

    private static boolean deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        return file.delete();
    }

    private boolean isChildDocument(String parentDocumentId, String documentId) {
        return documentId.startsWith(parentDocumentId)
                && (parentDocumentId.endsWith(":") || parentDocumentId.endsWith("/")
                || documentId.length() == parentDocumentId.length()
                || documentId.charAt(parentDocumentId.length()) == '/');
    }

    /** Tree URIs reach only their own subtree, as DocumentsProvider.enforceTree checks. */
    private String documentOf(Uri uri) {
        String documentId = DocumentsContract.getDocumentId(uri);
        if (DocumentsContract.isTreeUri(uri)) {
            String treeId = DocumentsContract.getTreeDocumentId(uri);
            if (!treeId.equals(documentId) && !isChildDocument(treeId, documentId)) {
                throw new SecurityException("Document " + documentId + " is not a descendant of " + treeId);
            }
        }
        return documentId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            List<String> segments = uri.getPathSegments();
            if (segments.size() == 1 && "root".equals(segments.get(0))) {
                return queryRoots(projection);
            }
            if ("children".equals(segments.get(segments.size() - 1))) {
                return queryChildDocuments(documentOf(uri), projection, sortOrder);
            }
            return queryDocument(documentOf(uri), projection);
        } catch (FileNotFoundException e) {
            // As DocumentsProvider.query: a missing document gives no cursor.
            return null;
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        try {
            if (METHOD_CREATE_DOCUMENT.equals(method)) {
                Uri parent = extras.getParcelable(EXTRA_URI);
                String id = createDocument(documentOf(parent), extras.getString(Document.COLUMN_MIME_TYPE),
                        extras.getString(Document.COLUMN_DISPLAY_NAME));
                Bundle out = new Bundle();
                out.putParcelable(EXTRA_URI, DocumentsContract.isTreeUri(parent)
                        ? DocumentsContract.buildDocumentUriUsingTree(parent, id)
                        : DocumentsContract.buildDocumentUri(AUTHORITY, id));
                return out;
            }
            if (METHOD_DELETE_DOCUMENT.equals(method)) {
                deleteDocument(documentOf(extras.getParcelable(EXTRA_URI)));
                return new Bundle();
            }
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Only create and delete are handled here. Any other call, including DocumentsContract's
        // rename, copy and move, reaches ContentProvider.call, which returns null, whereas the
        // system's provider carries them out.
        return super.call(method, arg, extras);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return openDocument(documentOf(uri), mode);
    }

    @Override
    public String getType(Uri uri) {
        try {
            File file = fileFor(documentOf(uri));
            return file.exists() ? typeOf(file) : null;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete not supported");
    }
}
