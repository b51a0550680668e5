/*
 * A group header holder that shows an icon loaded from the app's assets; tapping the icon toggles
 * the group between expanded and collapsed.
 */
package com.bramerel.filter.iconlist.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bramerel.filter.IdRes;
import com.bramerel.filter.adapter.ExpandableViewHolder;

public class AssetIconHolder extends ExpandableViewHolder {

	private Context	context;
	private ImageView iconView;
	
	AssetIconHolder(Context context, View view) {
		super(view);
		this.context = context;
		iconView = view.findViewById(IdRes.groupIcon);
		
		iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isExpanded()) {
					collapse();
				} else {
					expand();
				}				
			}
		});

		// Even an empty listener marks the row as clickable, so taps on it are consumed without
		// any action.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		
	}

	void loadAsset(String assetPath) {
		RequestBuilder bitmapRequestBuilder = Glide.with(context).asBitmap();
		bitmapRequestBuilder.load("file:///android_asset/" + assetPath);
		bitmapRequestBuilder.into(iconView);
	}

	@Override
	public boolean isExpandable() {
		return false;
	}

}
