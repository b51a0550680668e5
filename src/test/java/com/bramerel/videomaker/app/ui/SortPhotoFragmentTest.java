package com.bramerel.videomaker.app.ui;

import static com.bramerel.videomaker.app.ui.EditorFragmentTest.click;
import static com.bramerel.videomaker.app.ui.EditorFragmentTest.host;
import static com.bramerel.videomaker.app.ui.EditorFragmentTest.item;
import static com.bramerel.videomaker.app.ui.EditorFragmentTest.top;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.videomaker.photoslideshow.musicvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortPhotoFragmentTest {

    @Test
    public void removingStopsAtTwoPhotosAndApplyHandsThemBack() {
        List<String> applied = new ArrayList<>();
        View screen = top(host(SortPhotoFragment.newInstance(List.of("/a.png", "/b.png", "/c.png"), applied::addAll))).requireView();

        click(item(screen, R.id.rv_images, 0).findViewById(R.id.btn_remove));
        click(item(screen, R.id.rv_images, 0).findViewById(R.id.btn_remove));
        assertEquals("A slideshow needs at least 2 photos", ShadowToast.getTextOfLatestToast());
        click(screen.findViewById(R.id.btn_apply));

        assertEquals(List.of("/b.png", "/c.png"), applied);
    }
}
