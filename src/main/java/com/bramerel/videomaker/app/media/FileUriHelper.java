/*
 * Gives a file's sharing Uri: a FileProvider content Uri under a fixed authority on Android N and
 * later, and a plain file Uri before that.
 */
package com.bramerel.videomaker.app.media;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriHelper {
    public static Uri getShareUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.videomaker.photoslideshow.musicvideo.provider", file);
        } else {
            return Uri.fromFile(file);
        }
    }
}
