/*
 * doInBackground writes the file off the main thread, and AsyncTask then runs onPostExecute on the
 * main thread with the File it returned. A null File means the write failed.
 */
package com.bramerel.videomaker.app.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.videomaker.photoslideshow.musicvideo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the edited photo as a new JPEG in a folder, then hands its path back to the activity's
 * caller (result 412, extra PHOTO_PATH) and closes the activity.
 */
public class SaveImageTask extends AsyncTask<Void, Void, File> {
    private final Activity activity;
    private final Bitmap bitmap;
    private final String folder;

    public SaveImageTask(Activity activity, Bitmap bitmap, String folder) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.folder = folder;
    }

    @Override
    protected File doInBackground(Void... voids) {
        File dir = new File(folder);
        // The result of mkdirs is not checked. If the folder is missing, opening the stream throws
        // an IOException and the task returns null.
        dir.mkdirs();
        // The name comes from the current time in milliseconds, so each save normally gets a new
        // file.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The JPEG is written at quality 95. A false return from compress counts as a failure,
            // just like an exception.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out) ? file : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // On failure, the activity stays open and only shows a short toast.
        if (file == null) {
            Toast.makeText(activity, R.string.msg_save_photo_error, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.setResult(412, new Intent().putExtra("PHOTO_PATH", file.getAbsolutePath()));
        activity.finish();
    }
}
