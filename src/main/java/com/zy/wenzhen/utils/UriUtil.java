/*
 * Resolves an image Uri to a file path by one of three routes. A file or scheme-less uri is its
 * own path. A media-documents uri is turned into a row id and looked up in the external images
 * table. Any other uri is queried directly for its DATA column. Both lookups go through queryData,
 * which reads the first matching row.
 */
package com.zy.wenzhen.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriUtil {

    /**
     * Turns a picked image's uri (file://, a media content uri or a media document uri) into the
     * absolute path of its file; null when the file is unknown.
     */
    public static String formatUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A media-documents uri does not point at the images table itself, so its document id is
        // split on ':' and the part after it is matched against _ID.
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // document id "image:<id>"
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{id});
        }
        // Any other content uri is asked for its DATA column directly, with no selection.
        return queryData(context, uri, null, null);
    }

    /**
     * Returns DATA from the first row only; gives null when the resolver returns no cursor or an
     * empty one.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }
}
