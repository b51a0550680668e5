/*
 * Filters a bitmap off the main thread and delivers the result back through a Handler. blendAsync
 * creates a blender, init stores the inputs, and startThread launches a BlendWorker. The worker
 * writes blendedBitmap and posts a ResultPoster, which passes that field to the listener on the
 * handler's thread. The Handler is created along with the blender, so blendAsync must be called on
 * a thread that has a Looper, normally the main thread.
 */
package com.bramerel.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;

import com.bramerel.filter.callback.BitmapResultListener;

public class BitmapBlender {
    private Context context;
    private GPUFilterBase filter;
    private Bitmap sourceBitmap;
    Bitmap blendedBitmap = null;
    private Paint paint;
    private final Handler handler = new Handler();
    private BitmapResultListener callback;

    public static void blendAsync(Context context, Bitmap sourceBitmap, GPUFilterBase gpuFilter,
                                  GPUFilterBase gpuOverlayFilterback, GPUFilterBase gpuOverlayFilterfront, BitmapResultListener callback) {
        BitmapBlender blender = new BitmapBlender();
        blender.init(context, sourceBitmap, gpuFilter, gpuOverlayFilterback, gpuOverlayFilterfront, callback);
        blender.startThread();
    }

    public void startThread() {
        new Thread(new BlendWorker()).start();
    }

    public void init(Context context, Bitmap sourceBitmap, GPUFilterBase gpuFilter, GPUFilterBase gpuOverlayFilterback,
					 GPUFilterBase gpuOverlayFilterfront, BitmapResultListener callback) {
        this.context = context;
        this.sourceBitmap = sourceBitmap;
        this.filter = gpuFilter;
        this.callback = callback;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    }

    class BlendWorker implements Runnable {
        @Override
        public void run() {
            try {
                // Starts from the source, so a null bitmap or a null filter passes the input
                // straight through to the listener.
                blendedBitmap = sourceBitmap;
                if (sourceBitmap != null && filter != null) {
                    // The filter must be a GPUFilterItem; any other type throws
                    // ClassCastException, and the catch below turns that into delivering the
                    // source.
                    GPUFilterItem filterItem = (GPUFilterItem) filter;
                    // Runs the filter synchronously on this worker thread, using only the item's
                    // filter type.
                    blendedBitmap = GPUFilterUtils.applyFilterSync(context, sourceBitmap, filterItem.getFilterType());
                }
                handler.post(new ResultPoster());
            } catch (Exception e) {
                // On failure the callback receives the source bitmap, through the handler.
                blendedBitmap = sourceBitmap;
                handler.post(new ResultPoster());
            }
        }

        class ResultPoster implements Runnable {
            @Override
            public void run() {
                if (callback != null)
                    callback.onResult(blendedBitmap);
            }
        }

    }
}
