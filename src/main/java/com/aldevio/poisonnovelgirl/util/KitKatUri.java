/*
 * Turns a Uri from a picker into a file path. Document Uris are split on ":" into a type and an
 * id, then mapped by authority to external storage, the downloads provider or the media store.
 * Plain content Uris are looked up in the DATA column, and file Uris give their path. Anything
 * else, or a lookup that finds no row, returns null.
 */
package com.aldevio.poisonnovelgirl.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a picked Uri, including the document Uris that pickers return since
 * Android 4.4 (KitKat).
 */
public class KitKatUri {

    public static String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids look like "primary:DCIM/a.jpg" or "image:42": split[0] is the volume or
            // media type, and split[1] is the rest.
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume is mapped; other volumes fall through to the final null.
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A "raw:" id already holds the path after its four-character prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    // The id must be a number to be appended; one that is not ends in null rather
                    // than an exception.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // For a type other than image, video or audio, contentUri stays null and
                // getDataColumn returns null.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Only the DATA column is requested, and a null cursor means the provider gave no answer.
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
            return null;
        } finally {
            // The cursor is closed in finally, so it is also closed after the return inside the
            // try.
            cursor.close();
        }
    }
}
