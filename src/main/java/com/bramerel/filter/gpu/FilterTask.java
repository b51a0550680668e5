/*
 * Runs BitmapFilters.filterBitmap on an AsyncTask worker and hands the result to a listener on the
 * main thread. startFilter sets the fields before execute, because doInBackground reads them. The
 * String parameters are never read.
 */
package com.bramerel.filter.gpu;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bramerel.filter.callback.BitmapResultListener;
import com.bramerel.filter.gpu.filters.GPUFilter;

public class FilterTask extends AsyncTask<String, Void, Bitmap> {
    private Bitmap bitmap;
    private GPUFilter filter;
    private BitmapResultListener callback;

    public static void startFilter(Bitmap bitmap,GPUFilter filter, BitmapResultListener callback) {
        FilterTask task = new FilterTask();
        task.setParams(bitmap, filter, callback);
        task.execute();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return BitmapFilters.filterBitmap(bitmap, filter);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Without a listener the result is dropped and the input reference is kept.
        if (callback != null) {
            bitmap = null;
            callback.onResult(result);
        }
    }

    public void setParams(Bitmap bitmap, GPUFilter filter, BitmapResultListener callback) {
        this.bitmap = bitmap;
        this.filter = filter;
        this.callback = callback;
    }
}
