// Stand-in for the phone's media store (its images): the pictures that the start command's `picture`
// line hands to a gallery request, and the files the platform has it scan (a camera request's file
// output), each a row with its file path in column _data.
package standin.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.LinkedHashMap;
import java.util.Map;

public class Gallery extends ContentProvider {
    private final Map<Long, String> paths = new LinkedHashMap<Long, String>();

    /** A new picture of the gallery, stored at this path; its content uri. */
    Uri add(String path) {
        long id = paths.size() + 1;
        paths.put(id, path);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /** The file of a picture's uri, or null. */
    String path(Uri uri) {
        return paths.get(ContentUris.parseId(uri));
    }

    /** MediaStore.scanFile: the file becomes a picture of the store; its uri is the answer. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) {
            out.putParcelable(Intent.EXTRA_STREAM, add(arg));
        }
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, "_data"});
        String path = path(uri);
        if (path != null) {
            cursor.addRow(new Object[] {ContentUris.parseId(uri), path});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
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
