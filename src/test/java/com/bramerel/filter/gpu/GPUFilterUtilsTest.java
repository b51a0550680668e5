/*
 * Checks that FilterLoader returns a StreamFilter for a curve asset it can read and a plain
 * ImageFilter for a missing asset or a PNG, and pins IntensityMapper outputs at a few slider
 * positions.
 */
package com.bramerel.filter.gpu;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bramerel.filter.IntensityMapper;
import com.bramerel.filter.gpu.base.ImageFilter;
import com.bramerel.filter.gpu.stream.StreamFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GPUFilterUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void filterLoaderFallsBackToThePlainFilter() {
        assertEquals(StreamFilter.class, FilterLoader.loadFromAsset(context, "filter/F3.acv").getClass());
        assertEquals(ImageFilter.class, FilterLoader.loadFromAsset(context, "filter/missing.acv").getClass());
        // The PNG exists but is no curve file; loadDatFromAsset falls back the same way for it.
        assertEquals(ImageFilter.class, FilterLoader.loadFromAsset(context, "filter/icon/f0.png").getClass());
        assertEquals(ImageFilter.class, FilterLoader.loadDatFromAsset(context, "filter/icon/f0.png").getClass());
    }

    @Test
    public void intensityMapsTheSliderOntoEachSettingsRange() {
        // The 1e-6 tolerance absorbs float rounding in each mapping.
        assertEquals(0.2f, IntensityMapper.brightness(100), 1e-6);
        assertEquals(0.996f, IntensityMapper.saturation(49), 1e-6);
        assertEquals(1.4f, IntensityMapper.saturation(100), 1e-6);
        assertEquals(0.3f, IntensityMapper.sharpen(100), 1e-6);
    }
}
