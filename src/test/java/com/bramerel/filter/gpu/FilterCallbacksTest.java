/*
 * Checks two things through listener callbacks: that FilterTask and both BitmapBlender.blendAsync
 * paths deliver results on the main thread, and that a GPUFilterItem thumbnail comes first as
 * null, then rendered later, and is then served from a cache until its filter type, intensity or
 * source changes. Await runs the main looper while the background work finishes.
 */
package com.bramerel.filter.gpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.bramerel.filter.callback.BitmapResultListener;
import com.bramerel.filter.gpu.base.ImageFilter;
import com.bramerel.videomaker.app.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Without GL here, every filter pass hands back its source: these check where results arrive. */
@RunWith(RobolectricTestRunner.class)
public class FilterCallbacksTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Bitmap source = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    private final List<Bitmap> results = new ArrayList<>();
    private boolean allOnMainThread = true;

    /**
     * &= keeps the flag false once any callback runs off the main looper.
     */
    private final BitmapResultListener listener = bitmap -> {
        allOnMainThread &= Looper.myLooper() == Looper.getMainLooper();
        results.add(bitmap);
    };

    @Test
    public void taskAndBlenderResultsArriveOnTheMainThread() {
        // The three calls cover the task, a blend with a typed GPUFilterItem and a blend with a
        // plain GPUFilterBase.
        FilterTask.startFilter(source, new ImageFilter(), listener);
        GPUFilterItem look = new GPUFilterItem();
        look.setFilterType(FilterType.F12);
        BitmapBlender.blendAsync(context, source, look, null, null, listener);
        BitmapBlender.blendAsync(context, source, new GPUFilterBase(), null, null, listener);

        Await.until("three results", () -> results.size() == 3);
        assertTrue(allOnMainThread);
        for (Bitmap result : results) {
            assertSame(source, result);
        }
    }

    @Test
    public void thumbnailsAreRenderedOnceThenServedFromTheCache() {
        GPUFilterList group = new GPUFilterList(context, 1, "");
        List<Bitmap> thumbnails = new ArrayList<>();
        GPUFilterItem item = (GPUFilterItem) group.getFilter(4);
        assertEquals(FilterType.F14, item.getFilterType());

        // The first call reports null at once and delivers the rendered thumbnail later, so the
        // list grows to two.
        item.runFilter(thumbnails::add);
        assertNull("nothing is cached yet", thumbnails.get(0));
        Await.until("the rendered thumbnail", () -> thumbnails.size() == 2);
        item.runFilter(thumbnails::add);
        // No Await here: a cached thumbnail arrives synchronously, and the assertSame below shows
        // it is the same object as the rendered one.
        assertEquals(3, thumbnails.size());
        assertSame(thumbnails.get(1), thumbnails.get(2));

        // Each change below is checked the same way, a null followed by a fresh render, at indices
        // 3 and 4, then 5 and 6, then 7 and 8.
        item.setFilterType(FilterType.F15);
        item.runFilter(thumbnails::add);
        assertNull("a new look is rendered afresh", thumbnails.get(3));
        Await.until("the new look", () -> thumbnails.size() == 5);
        ((FilterProcessor) item).setIntensity(50);
        item.runFilter(thumbnails::add);
        assertNull("a new intensity is rendered afresh", thumbnails.get(5));
        Await.until("the new intensity", () -> thumbnails.size() == 7);
        item.setSourceBitmap(source);
        item.runFilter(thumbnails::add);
        assertNull("a new source is rendered afresh", thumbnails.get(7));
        Await.until("the new source", () -> thumbnails.size() == 9);
        // Rendering from the new source hands back that very source, as every pass does here.
        assertSame(source, thumbnails.get(8));
    }
}
