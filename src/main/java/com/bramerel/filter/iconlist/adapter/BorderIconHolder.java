/*
 * An item holder that shows a filter preview: applyFilter asks the filter item to run, and
 * IconLoadCallback puts each non-null bitmap it reports into borderImage.
 */
package com.bramerel.filter.iconlist.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.bramerel.filter.IdRes;
import com.bramerel.filter.adapter.ItemViewHolder;
import com.bramerel.filter.border.BorderImageView;
import com.bramerel.filter.callback.BitmapCallback;
import com.bramerel.filter.gpu.GPUFilterItem;

public class BorderIconHolder extends ItemViewHolder {
	public BorderImageView borderImage;

	public BorderIconHolder(View itemView) {
		super(itemView);
		BorderImageView previewView = itemView.findViewById(IdRes.previewImage);
		borderImage = itemView.findViewById(IdRes.borderImage);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
	}

	public void applyFilter(GPUFilterItem filterItem) {
		filterItem.runFilter(new IconLoadCallback());
	}

	class IconLoadCallback implements BitmapCallback {

		@Override
		public void onBitmapReady(Bitmap bitmap) {
			Log.d("postIcon    ", "" + " " + bitmap);
			// A null result is skipped, so the image already shown stays;
			// FilterProcessor.runFilter can report null before its task ends.
			if (bitmap != null) {
				borderImage.setImageBitmap(bitmap);
			}
		}
	}

}
