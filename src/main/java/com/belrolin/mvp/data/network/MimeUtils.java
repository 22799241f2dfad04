/*
 * Looks up a file's MIME type from its name's extension through Android's MimeTypeMap, for use as
 * the media type of a multipart part.
 */
package com.belrolin.mvp.data.network;

import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;

public final class MimeUtils {
    private static final String TAG = "MimeUtils";

    static String getMimeType(File file) {
        // Returned when the extension is missing or unknown, for example a file named scan, and
        // when the lookup throws.
        String type = "image/png";
        try {
            Uri uri = Uri.fromFile(file);
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());

            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            // Unknown extensions fall back to the default type
            if (mimeType != null) {
                return mimeType;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return type;

    }


}
