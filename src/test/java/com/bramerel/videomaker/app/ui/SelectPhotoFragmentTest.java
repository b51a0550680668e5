package com.bramerel.videomaker.app.ui;

import static com.bramerel.videomaker.app.ui.EditorFragmentTest.click;
import static com.bramerel.videomaker.app.ui.EditorFragmentTest.host;
import static com.bramerel.videomaker.app.ui.EditorFragmentTest.item;
import static com.bramerel.videomaker.app.ui.EditorFragmentTest.photo;
import static com.bramerel.videomaker.app.ui.EditorFragmentTest.text;
import static com.bramerel.videomaker.app.ui.EditorFragmentTest.top;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.videomaker.app.Await;
import com.bramerel.videomaker.app.media.TestMediaStore;
import com.bramerel.videomaker.app.ui.adapters.ItemTouchListener;
import com.bramerel.videomaker.app.ui.adapters.SwipeCallback;
import com.videomaker.photoslideshow.musicvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectPhotoFragmentTest {

    @Test
    public void swipingAPickedPhotoAwayUpdatesTheCountAndTheBadge() throws Exception {
        TestMediaStore.install();
        photo("Camera", "red", 0xFFFF0000);
        photo("Camera", "blue", 0xFF0000FF);
        View picker = top(host(SelectPhotoFragment.newInstance())).requireView();
        click(item(picker, R.id.rv_photos, 0));
        click(item(picker, R.id.rv_photos, 1));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.btn_next).getVisibility());

        RecyclerView picked = picker.findViewById(R.id.rv_photos_selected);
        new SwipeCallback((ItemTouchListener) picked.getAdapter())
                .onSwiped(picked.getChildViewHolder(item(picker, R.id.rv_photos_selected, 0)), ItemTouchHelper.UP);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1/30 Photos", text(picker, R.id.text_photo_selected));
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.btn_next).getVisibility());
        Await.until("the badge is gone", () -> item(picker, R.id.rv_photos, 0).findViewById(R.id.text_order).getVisibility() == View.GONE);
    }
}
