/*
 * Stand-in for the phone's media scanner behind MediaScannerConnection.scanFile (Robolectric's own
 * shadow only records the paths): each file is indexed by MediaProvider.scanFile and the callback,
 * if any, is told its Uri. Named as a shadow in src/test/resources/robolectric.properties.
 */
package com.android.providers.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Uri uri = MediaProvider.scanFile(context, path);
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
