/*
 * Runs FilterFragment inside a Robolectric AppCompatActivity and drives it by clicks. The first
 * test opens and closes filter groups in the RecyclerView, taps one filter, reads through
 * reflection which filter the fragment selected, then taps apply and checks that the listener got
 * a new bitmap of the photo's size, was dismissed once, and that the fragment left the activity.
 * The second test adds the fragment with a null listener, recreates the activity and expects the
 * fragment and its apply button to be gone.
 */
package com.bramerel.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.filter.gpu.FilterType;
import com.bramerel.filter.gpu.GPUFilterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {
    private Bitmap saved;
    private int dismissed;

    /**
     * Scrolling and idling the main looper lets the list lay out and bind the row; a position off
     * screen would otherwise have no holder and the lookup would return null.
     */
    private static RecyclerView.ViewHolder holderAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void groupsOpenAndATappedFilterIsAppliedAndHandedBack() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FilterFragment fragment = FilterFragment.newInstance(photo, new FilterFragment.FilterListener() {
            @Override
            public void onSave(Bitmap resultBitmap) {
                saved = resultBitmap;
            }

            @Override
            public void onDismiss() {
                dismissed++;
            }
        });
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).addToBackStack(null).commit();
        // Runs the pending fragment transaction so the list exists before findViewById.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(IdRes.recyclerView);
        assertEquals(10, list.getAdapter().getItemCount());

        holderAt(list, 9).itemView.findViewById(IdRes.groupIcon).performClick();
        assertEquals("group 9 holds F90 to F94", 15, list.getAdapter().getItemCount());
        // Opening group 3 as well adds its ten children, taking the count from 15 to 25.
        holderAt(list, 3).itemView.findViewById(IdRes.groupIcon).performClick();
        assertEquals(25, list.getAdapter().getItemCount());
        holderAt(list, 3).itemView.findViewById(IdRes.groupIcon).performClick();
        assertEquals(15, list.getAdapter().getItemCount());
        // Group 3 was just closed, so this tap opens it again for the filter tap below.
        holderAt(list, 3).itemView.findViewById(IdRes.groupIcon).performClick();

        // Group 3's header sits at 3 and its first child at 4, so 3 + 1 + 2 is its third child,
        // expected to be F32.
        holderAt(list, 3 + 1 + 2).itemView.findViewById(IdRes.borderImage).performClick();
        // selectedFilter is private, so reflection is how the test sees what the tap chose.
        Field selected = FilterFragment.class.getDeclaredField("selectedFilter");
        selected.setAccessible(true);
        assertEquals(FilterType.F32, ((GPUFilterItem) selected.get(fragment)).getFilterType());

        activity.findViewById(IdRes.applyButton).performClick();
        // Runs posted work so onSave and onDismiss have been delivered before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(photo, saved);
        assertEquals(40, saved.getWidth());
        assertEquals(30, saved.getHeight());
        assertEquals(1, dismissed);
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void aRecreatedFragmentWithoutItsPhotoClosesItself() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FilterFragment.newInstance(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), null))
                .addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity as a configuration change does, and the
        // fragment manager restores the fragment it holds.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
        assertNull("no apply button is left to tap", controller.get().findViewById(IdRes.applyButton));
    }
}
