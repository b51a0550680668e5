package com.bramerel.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import com.bramerel.filter.callback.BitmapResultListener;
import com.bramerel.filter.gpu.adjust.BrightnessFilter;
import com.bramerel.filter.gpu.adjust.ContrastFilter;
import com.bramerel.filter.gpu.adjust.ExposureFilter;
import com.bramerel.filter.gpu.adjust.SaturationFilter;
import com.bramerel.filter.gpu.adjust.VignetteFilter;
import com.bramerel.filter.gpu.adjust.WarmthFilter;
import com.bramerel.filter.gpu.base.ImageFilter;
import com.bramerel.filter.gpu.effect.SharpenFilter;
import com.bramerel.filter.gpu.filters.GPUFilter;

import jp.co.cyberagent.android.gpuimage.filter.*;

/**
 * Makes the filter of each FilterType and runs filters on bitmaps. Adjustments and blends are the
 * matching GPUImage filters; every other type is a colour look read by FilterLoader from the
 * asset filter/&lt;TYPE&gt;.acv (filter/&lt;TYPE&gt;.dat for DAT_ types), which is the plain filter
 * when the asset is missing.
 */
public class GPUFilterUtils {

    public static Bitmap applyFilterSync(Context context, Bitmap bitmap, FilterType type) {
        return BitmapFilters.filterBitmap(bitmap, createFilter(context, type));
    }

    public static void startFilterTask(Bitmap bitmap, GPUFilter filter, BitmapResultListener listener) {
        FilterTask.startFilter(bitmap, filter, listener);
    }

    public static void applyFilter(Bitmap bitmap, GPUFilter filter, BitmapResultListener listener) {
        startFilterTask(bitmap, filter, listener);
    }

    /** The overlay filter of a blend type, over the given bitmap. */
    public static Filter2 createFilter(Context context, FilterType type, Bitmap overlay) {
        return new Filter2(type, overlay);
    }

    public static GPUFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case NOFILTER:
            case TEST:
                return new ImageFilter();
            case BRIGHTNESS:
                return new BrightnessFilter(0.0f);
            case CONTRAST:
                return new ContrastFilter(1.0f, 1.0f, 1.0f);
            case SATURATION:
                return new SaturationFilter(1.0f);
            case EXPOSURE:
                return new ExposureFilter(1.0f);
            case WHITE_BALANCE:
                return new WarmthFilter(0.0f);
            case VIGNETTE:
                return new VignetteFilter(0.3f, 0.75f);
            case SHARPEN:
                SharpenFilter sharpen = new SharpenFilter();
                sharpen.setSharpness(0.5f);
                return sharpen;
        }
        GPUImageFilter served = createServed(type);
        if (served instanceof GPUImageTwoInputFilter) {
            return new BitmapFilter((GPUImageTwoInputFilter) served);
        }
        if (served != null) {
            return new ImageFilter(served);
        }
        if (type.name().startsWith("DAT_")) {
            return FilterLoader.loadDatFromAsset(context, "filter/" + type.name() + ".dat");
        }
        return FilterLoader.loadFromAsset(context, "filter/" + type.name() + ".acv");
    }

    private static GPUImageFilter createServed(FilterType type) {
        switch (type) {
            case GAMMA: return new GPUImageGammaFilter(1.2f);
            case OPACITY: return new GPUImageOpacityFilter(0.8f);
            case GRAYSCALE: return new GPUImageGrayscaleFilter();
            case SEPIA: return new GPUImageSepiaToneFilter();
            case SOBEL_EDGE_DETECTION: return new GPUImageSobelEdgeDetectionFilter();
            case THREE_X_THREE_CONVOLUTION: return new GPUImage3x3ConvolutionFilter();
            case EMBOSS: return new GPUImageEmbossFilter();
            case POSTERIZE: return new GPUImagePosterizeFilter();
            case INVERT: return new GPUImageColorInvertFilter();
            case PIXELATION: return new GPUImagePixelationFilter();
            case HIGHLIGHT_SHADOW: return new GPUImageHighlightShadowFilter(0.0f, 1.0f);
            case MONOCHROME: return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
            case RGB: return new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
            case HUE: return new GPUImageHueFilter(90.0f);
            case GSBLUR: return new GPUImageGaussianBlurFilter();
            case SOFTLIGHT:
            case BLEND_SOFT_LIGHT: return new GPUImageSoftLightBlendFilter();
            case BLEND_COLOR_BURN: return new GPUImageColorBurnBlendFilter();
            case BLEND_COLOR_DODGE: return new GPUImageColorDodgeBlendFilter();
            case BLEND_DARKEN: return new GPUImageDarkenBlendFilter();
            case BLEND_DIFFERENCE: return new GPUImageDifferenceBlendFilter();
            case BLEND_DISSOLVE: return new GPUImageDissolveBlendFilter();
            case BLEND_EXCLUSION: return new GPUImageExclusionBlendFilter();
            case BLEND_SOURCE_OVER: return new GPUImageSourceOverBlendFilter();
            case BLEND_HARD_LIGHT: return new GPUImageHardLightBlendFilter();
            case BLEND_LIGHTEN: return new GPUImageLightenBlendFilter();
            case BLEND_ADD: return new GPUImageAddBlendFilter();
            case BLEND_DIVIDE: return new GPUImageDivideBlendFilter();
            case BLEND_MULTIPLY: return new GPUImageMultiplyBlendFilter();
            case BLEND_OVERLAY: return new GPUImageOverlayBlendFilter();
            case BLEND_SCREEN: return new GPUImageScreenBlendFilter();
            case BLEND_COLOR: return new GPUImageColorBlendFilter();
            case BLEND_HUE: return new GPUImageHueBlendFilter();
            case BLEND_SATURATION: return new GPUImageSaturationBlendFilter();
            case BLEND_LUMINOSITY: return new GPUImageLuminosityBlendFilter();
            case BLEND_LINEAR_BURN: return new GPUImageLinearBurnBlendFilter();
            case BLEND_SUBTRACT: return new GPUImageSubtractBlendFilter();
            case BLEND_CHROMA_KEY: return new GPUImageChromaKeyBlendFilter();
            case BLEND_NORMAL: return new GPUImageNormalBlendFilter();
            default: return null;
        }
    }
}
