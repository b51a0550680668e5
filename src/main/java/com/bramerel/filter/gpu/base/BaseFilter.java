package com.bramerel.filter.gpu.base;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The root of the project's GPU filters: a GPUImage filter that draws the image unchanged.
 */
public class BaseFilter extends GPUImageFilter {
}
