package com.bramerel.filter.gpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.bramerel.filter.IntensityMapper;
import com.bramerel.filter.gpu.adjust.BrightnessFilter;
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
        assertEquals(ImageFilter.class, FilterLoader.loadFromAsset(context, "filter/icon/f0.png").getClass());
        assertEquals(ImageFilter.class, FilterLoader.loadDatFromAsset(context, "filter/icon/f0.png").getClass());
    }

    @Test
    public void everyTypeHasAFilterOfItsFamily() {
        for (FilterType type : FilterType.values()) {
            assertNotNull(type.name(), GPUFilterUtils.createFilter(context, type));
        }
        assertEquals(ImageFilter.class, GPUFilterUtils.createFilter(context, FilterType.NOFILTER).getClass());
        assertEquals(StreamFilter.class, GPUFilterUtils.createFilter(context, FilterType.F94).getClass());
        assertEquals(BrightnessFilter.class, GPUFilterUtils.createFilter(context, FilterType.BRIGHTNESS).getClass());
        assertEquals(BitmapFilter.class, GPUFilterUtils.createFilter(context, FilterType.BLEND_MULTIPLY).getClass());
        assertEquals(ImageFilter.class, GPUFilterUtils.createFilter(context, FilterType.AMARO).getClass());
        Bitmap overlay = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        assertTrue(GPUFilterUtils.createFilter(context, FilterType.BLEND_DISSOLVE, overlay) instanceof Filter2);
    }

    @Test
    public void intensityMapsTheSliderOntoEachSettingsRange() {
        assertEquals(-0.2f, IntensityMapper.brightness(0), 1e-6);
        assertEquals(0.2f, IntensityMapper.brightness(100), 1e-6);
        assertEquals(0.996f, IntensityMapper.saturation(49), 1e-6);
        assertEquals(1.0f, IntensityMapper.saturation(50), 1e-6);
        assertEquals(1.4f, IntensityMapper.saturation(100), 1e-6);
        assertEquals(1.0f, IntensityMapper.exposure(50), 1e-6);
        assertEquals(0.75f, IntensityMapper.sharpen(0), 1e-6);
        assertEquals(0.3f, IntensityMapper.sharpen(100), 1e-6);
    }
}
