/*
 * Resolves a Uri to a filesystem path. Document Uris are mapped by provider authority onto a
 * query, and other content Uris are queried directly. In both cases getDataColumn reads the _data
 * column of the first matching row.
 */
package com.teldevio.mvbitmaster.video.downloader.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked content Uri into the file path behind it.
 */
public class FileUtils {

    /**
     * Handles document Uris of the external storage, downloads and media providers, any other
     * content Uri through its _data column, and file Uris. Returns null when no path is found.
     */
    public static String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids have the form "type:id", for example "image:42" or "primary:DCIM/a.jpg".
            String docId = DocumentsContract.getDocumentId(uri);
            // A document id without a colon gives a one-element array, and the length checks below
            // keep that from indexing split[1].
            String[] split = docId.split(":");
            String authority = uri.getAuthority();

            if ("com.android.externalstorage.documents".equals(authority)) {
                // Only the primary volume is mapped; ids of other volumes fall through to null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                if (docId.startsWith("raw:")) {
                    // A raw id holds the path itself: "raw:/storage/emulated/0/Download/a.mp4"
                    // gives the text after the four-character prefix.
                    return docId.substring(4);
                }
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    // For "video:42" this reads the _data of the video row whose _id is 42.
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
        // query can return null, and that gives a null path.
        if (cursor == null) {
            return null;
        }
        try {
            int index = cursor.getColumnIndex(column);
            // index is -1 when the provider has no _data column, and an empty cursor has no first
            // row; both give null.
            if (cursor.moveToFirst() && index != -1) {
                return cursor.getString(index);
            }
            return null;
        } finally {
            // The cursor is closed on every path, including the returns.
            cursor.close();
        }
    }
}
