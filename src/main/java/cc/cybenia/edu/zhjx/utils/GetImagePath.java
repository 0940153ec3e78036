/*
 * Resolves a picked image's Uri to a filesystem path. A file: Uri gives its path directly. A
 * document Uri is handled by its authority: external storage, downloads or media. Any other
 * content: Uri is queried for its data column through dataColumn, which the downloads and media
 * branches also use. A null Uri, an unknown authority or scheme, or a failed lookup gives null.
 */
package cc.cybenia.edu.zhjx.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class GetImagePath {

    /** File path of a picked picture's uri (file, media or document uri); null when unknown. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // The part before the first colon is read as the volume or media type, and the last
            // part as the path or row id.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // Only the primary volume maps to a path; for example, the id
                    // "primary:DCIM/a.jpg" becomes the external storage root plus "/DCIM/a.jpg".
                    return "primary".equalsIgnoreCase(split[0]) && split.length > 1
                            ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
                case "com.android.providers.downloads.documents":
                    String id = DocumentsContract.getDocumentId(uri);
                    // An id prefixed "raw:" carries the path itself, so its four prefix characters
                    // are dropped.
                    if (id.startsWith("raw:")) {
                        return id.substring(4);
                    }
                    // Any other download id is read as a numeric row in public downloads; a
                    // non-numeric id returns null instead of throwing.
                    try {
                        return dataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                Long.parseLong(split[split.length - 1])), null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    // The media lookup queries only the images table, matching _ID to the part
                    // after the colon.
                    return dataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?",
                            new String[]{split[1]});
                default:
                    return null;
            }
        }
        return "content".equalsIgnoreCase(uri.getScheme()) ? dataColumn(context, uri, null, null) : null;
    }

    /**
     * Reads the DATA column of the first matching row. It gives null for a null or empty cursor,
     * or when the query throws a RuntimeException, which is logged. try-with-resources closes the
     * cursor on every path.
     */
    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
