/*
 * Lays out a horizontal strip of color swatches whose width splits the view into an odd number of
 * equal columns. The constructor copies the colors, picks the column count and derives each
 * swatch's width. It then pads both ends with transparent entries, so every real color sits at its
 * index plus the padding. Clicks are forwarded to the listener only for positions inside the
 * padded range.
 */
package com.bramerel.videomaker.app.editphoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.videomaker.photoslideshow.musicvideo.R;

import java.util.ArrayList;

public class ColorAdapter  extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {
	
	public interface ColorListener{
		void onColorClick(int position);
	}
	
	private ArrayList<Integer> colors = new ArrayList<Integer>(); 
	
	
	private int itemWidth;
	private int padding;
	private ColorListener listener;
	
	/**
	 * Static, so each new adapter overwrites the column count seen by every instance.
	 */
	public static int columns = 23;
	
	public ColorAdapter(Context context, int[] colors, int viewWidth) {
		this.colors.clear();
		for (int color : colors) {
			this.colors.add(color);
		}
		// The order matters: itemWidth needs columns, and addPadding needs itemWidth. For a 1080
		// px view, 27 is the only odd count in 19..35 that divides it, so each swatch is 40 px
		// wide.
		columns = computeColumns(viewWidth);
		itemWidth = Math.round(viewWidth * 1.0f/ columns);
		addPadding(viewWidth);
	}
	
	// Prefers the first odd column count in 19..35 that divides the width exactly,
	// otherwise the one leaving the smallest fractional remainder.
	private int computeColumns(int viewWidth) {
		float smallestRemainder = Float.MAX_VALUE;
		ArrayList<Integer> exactColumns = new ArrayList<Integer>();
		int bestColumns = 19;
		for (int column = 19; column <= 35; column += 2) {
			if (viewWidth % column == 0) {
				exactColumns.add(column);
			}
			float remainder = (viewWidth * 1.0f/ column - viewWidth / column);
			if (Float.compare(smallestRemainder, remainder) > 0) {
				smallestRemainder = remainder;
				bestColumns = column;
			}
		}
		if (!exactColumns.isEmpty()) {
			bestColumns = exactColumns.get(0);
		}
		return bestColumns;
	}

	// Pads both ends with empty entries so that the first and last colors can be centered.
	private void addPadding(int viewWidth) {
		// This is half the view measured in whole swatches. For example, 1080 / 2 / 40 gives 13
		// (13.5 truncated), so 13 zero entries go in front and 13 at the end. Color 0 is fully
		// transparent.
		padding = viewWidth/ 2 / (itemWidth > 0 ? itemWidth : 1);
		for (int j = 0; j < padding; j++) {
			colors.add(0, 0);
			colors.add(0);
		}

		// In this case the tail holds one more entry than the head.
		if (padding == 17) {
			colors.add(0);
		}
	}
	
	public ArrayList<Integer> getColors() {
		return colors;
	}
	
	public int indexOfColor(int color) {
		// Matches by value and returns the first hit, or -1 when the color is absent; searching
		// for 0 finds a padding entry.
		return colors.indexOf(new Integer(color));
	}
	
	public int getPadding() {
		return padding;
	}
	
	public int getItemWidth() {
		return itemWidth;
	}
	
	@Override
	public int getItemCount() {
		return colors.size();
	}

	@Override
	public void onBindViewHolder(final ColorHolder holder, final int position) {
		holder.itemView.setBackgroundColor(colors.get(position));

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && position >= padding && position < getItemCount() - padding) {
					listener.onColorClick(position);
				}
				
			}
		});
	}


	@Override
	public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
		return new ColorHolder(v);
	}
	
	public ColorAdapter setListener(ColorListener listener) {
		this.listener = listener;
		return this;
	}

	class ColorHolder extends RecyclerView.ViewHolder {
		private LinearLayout colorItem;
		
		ColorHolder(View v) {
			super(v);
			colorItem = v.findViewById(R.id.item_view);
			ViewGroup.LayoutParams params = colorItem.getLayoutParams();
			// Every swatch gets the computed column width, so the chosen number of swatches spans
			// the view.
			params.width = itemWidth;
			colorItem.setLayoutParams(params);
		}

	}
}
