/*
 * Renders a bitmap offscreen through a GPU filter and returns the result, cleaning up on every
 * failure path. filterBitmap is the entry point and passes autoDestroyFilter as true.
 * filterBitmapSafe prepares the filter and each direct member of a group, then feeds the bitmap to
 * a FilterPipeline. It renders into an OutputBuffer of the same size and reads the pixels back.
 * recycleBitmaps frees the bitmaps held by bitmap filters.
 */
package com.bramerel.filter.gpu;

import android.graphics.Bitmap;

import com.bramerel.filter.gpu.filters.GPUBitmapFilter;
import com.bramerel.filter.gpu.filters.GPUFilter;
import com.bramerel.filter.gpu.filters.GPUFilterGroup;
import com.bramerel.filter.gpu.gl.OutputBuffer;
import com.bramerel.filter.gpu.gl.RotationMode;
import com.bramerel.filter.gpu.render.FilterPipeline;

import java.util.List;

public class BitmapFilters {

    public static Bitmap filterBitmap(Bitmap bitmap, GPUFilter filter) {
        // A null or recycled bitmap, or a null filter, comes back unchanged and no pipeline is
        // created.
        if (filter == null || bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
		
        return filterBitmapSafe(bitmap, filter, true);
    }

    public static Bitmap filterBitmapSafe(Bitmap bitmap, GPUFilter filter, boolean autoDestroyFilter) {
		if (filter == null || bitmap == null || bitmap.isRecycled()) {
			return bitmap;
		}

        try {
            prepareFilter(filter);
            // Only the group's direct members are prepared; members of nested groups are not
            // visited.
            if (filter instanceof GPUFilterGroup) {
                List<GPUFilter> filters = ((GPUFilterGroup) filter).getFilters();
                for (int i = 0; i < filters.size(); ++i) {
                    prepareFilter(filters.get(i));
                }
            }
            FilterPipeline renderer = new FilterPipeline(filter);
            OutputBuffer buffer;
            Bitmap output;
            try {
                renderer.setInput(bitmap, false);
                renderer.setRotation(RotationMode.NORMAL, false, true);

                // The buffer matches the input size, so a 1080x720 bitmap renders to a 1080x720
                // result.
                buffer = new OutputBuffer(bitmap.getWidth(), bitmap.getHeight());
                output = null;
            } catch (Exception e) {
                // setup failed: release the renderer and hand back the source bitmap
                if (autoDestroyFilter) {
                    // If destroying the filter throws, the renderer is left as it is and the
                    // source comes back. Otherwise the source is returned after renderer.destroy,
                    // or null if that call throws.
                    try {
                        filter.destroy();
                    } catch (Throwable destroyError) {
                        return bitmap;
                    }
                }
                try {
                    renderer.destroy();
                    return bitmap;
                } catch (Throwable destroyError) {
                    return null;
                }
            } catch (Throwable t) {
                // Errors that are not Exceptions end in null after the same cleanup, unless
                // destroying the filter throws, in which case the source is returned.
                if (autoDestroyFilter) {
                    try {
                        filter.destroy();
                    } catch (Throwable destroyError) {
                        return bitmap;
                    }
                }
                try {
                    renderer.destroy();
                } catch (Throwable destroyError) {
                }
                return null;
            }
            try {
                buffer.render(renderer);
                output = buffer.getBitmap();
                renderer.destroy();
                buffer.release();
                if (autoDestroyFilter) {
                    filter.destroy();
                }
                return output;
            } catch (Throwable t) {
                // rendering failed: release everything and keep whatever was produced
                if (autoDestroyFilter) {
                    filter.destroy();
                }
                renderer.destroy();
                buffer.release();
                // output is non-null only if getBitmap returned before the failure; a failure
                // inside render therefore hands back the source.
                if (output != null) {
                    return output;
                }
                return bitmap;
            }

        } catch (Throwable t) {
        }
        // Reached when preparation, pipeline construction or cleanup inside a catch throws; the
        // outer catch swallows the error and the caller gets null.
        return null;
    }

    /**
     * Only GPUBitmapFilter instances get a rotation, with the same arguments the pipeline
     * receives; other filters are left alone.
     */
    public static void prepareFilter(final GPUFilter filter) {
        if (filter instanceof GPUBitmapFilter) {
            ((GPUBitmapFilter) filter).setRotation(RotationMode.NORMAL, false, true);
        }
    }

    public static void recycleBitmaps(final GPUFilter filter) {
        // The group check comes first, and only direct members that are bitmap filters have their
        // bitmaps recycled; null or already recycled bitmaps are skipped.
        if (filter instanceof GPUFilterGroup) {
            List<GPUFilter> filters = ((GPUFilterGroup) filter).getFilters();

            for (GPUFilter f : filters) {
                if (f instanceof GPUBitmapFilter) {
                    Bitmap bitmap = ((GPUBitmapFilter) f).getBitmap();
                    if (bitmap == null || bitmap.isRecycled())
                        continue;
                    bitmap.recycle();
                }
            }
        } else if (filter instanceof GPUBitmapFilter) {
            Bitmap bitmap = ((GPUBitmapFilter) filter).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

    }

}
