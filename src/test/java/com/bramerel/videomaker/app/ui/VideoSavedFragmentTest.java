/*
 * Checks that the Instagram button on the saved-video screen starts a chooser. The chooser wraps
 * an ACTION_SEND aimed at the Instagram package, whose stream is a content URI from the app's file
 * provider rather than a file path. The fragment is hosted in a plain AppCompatActivity under
 * android.R.id.content.
 */
package com.bramerel.videomaker.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.videomaker.photoslideshow.musicvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoSavedFragmentTest {

    @Test
    public void shareSendsTheFileContentUriToTheChosenApp() throws Exception {
        // An empty file is enough here, because the share only needs a URI for it.
        File file = new File(Environment.getExternalStorageDirectory(), "VideoMaker/VM_1.mp4");
        file.getParentFile().mkdirs();
        file.createNewFile();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, VideoSavedFragment.newInstance(file.getPath(), "VM_1"))
                .commitNow();

        activity.findViewById(R.id.btn_instagram).performClick();

        // Robolectric records started activities instead of launching them, so the chooser intent
        // can be read back.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content scheme and the app's provider authority show the path went through the file
        // provider; the last segment keeps the file name.
        assertEquals("content", stream.getScheme());
        assertEquals("com.videomaker.photoslideshow.musicvideo.provider", stream.getAuthority());
        assertEquals("VM_1.mp4", stream.getLastPathSegment());
    }
}
