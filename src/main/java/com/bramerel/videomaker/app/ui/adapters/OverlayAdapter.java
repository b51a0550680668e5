/*
 * Shows a strip of overlay images with a "none" choice first, marks the chosen one, and reports
 * the chosen drawable id. The list holds drawable resource ids, but position 0 holds 0 instead of
 * a drawable. A tap stores the tapped position, rebinds every row so the marker moves, then passes
 * the id at that position to the listener.
 */
package com.bramerel.videomaker.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.videomaker.photoslideshow.musicvideo.R;

import java.util.ArrayList;
import java.util.List;

public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.OverlayViewHolder> {

    /**
     * Resource ids in display order; each index equals the adapter position.
     */
    private final List<Integer> overlays;
    private final OnOverlaySelectedListener listener;
    /**
     * Defaults to 0, so the "none" entry is marked before any tap.
     */
    private int  selectedPosition;

    public OverlayAdapter(Context context, OnOverlaySelectedListener listener) {
        this.listener = listener;
        overlays = new ArrayList<>();
        // 0 is not a drawable id. It fills the "none" slot, and it is the value the listener
        // receives when the first entry is picked.
        overlays.add(0);
        overlays.add(R.drawable.effect_1);
        overlays.add(R.drawable.effect_2);
        overlays.add(R.drawable.effect_3);
        overlays.add(R.drawable.effect_4);
        overlays.add(R.drawable.effect_5);
        overlays.add(R.drawable.effect_6);
        overlays.add(R.drawable.effect_7);
        overlays.add(R.drawable.effect_8);
        overlays.add(R.drawable.effect_9);
        overlays.add(R.drawable.effect_10);
        overlays.add(R.drawable.effect_11);
        overlays.add(R.drawable.effect_12);
        overlays.add(R.drawable.effect_13);
        overlays.add(R.drawable.effect_14);
        overlays.add(R.drawable.effect_15);
        overlays.add(R.drawable.effect_16);
        overlays.add(R.drawable.effect_17);
        overlays.add(R.drawable.effect_18);
        overlays.add(R.drawable.effect_19);
        overlays.add(R.drawable.effect_20);
        overlays.add(R.drawable.effect_21);
        overlays.add(R.drawable.effect_22);
        overlays.add(R.drawable.effect_23);
        overlays.add(R.drawable.effect_24);
        overlays.add(R.drawable.effect_25);
        overlays.add(R.drawable.effect_26);
        overlays.add(R.drawable.effect_27);
        overlays.add(R.drawable.effect_28);
    }

    private void selectOverlay(OverlayViewHolder holder, View view){
        // A holder no longer tied to a data position reports NO_POSITION (-1). Returning here
        // keeps -1 from being used as a list index.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION){
            return;
        }
        selectedPosition = holder.getAdapterPosition();
        // Only the new position is stored and the old one is overwritten, so every row is redrawn
        // to clear the old marker.
        notifyDataSetChanged();
        listener.onOverlaySelected(overlays.get(selectedPosition));
    }

    @Override
    public void onBindViewHolder(OverlayViewHolder holder, int position) {
        if (selectedPosition == position){
            holder.selected.setVisibility(View.VISIBLE);
        }else {
            holder.selected.setVisibility(View.GONE);
        }

        // Row 0 alone shows the "none" indicator.
        if (position == 0){
            holder.none.setVisibility(View.VISIBLE);
        }else {
            holder.none.setVisibility(View.GONE);
        }

        // For row 0 this passes resource id 0.
        holder.image.setImageResource(overlays.get(position));
        holder.image.setOnClickListener(v -> selectOverlay(holder, v));
    }

    @Override
    public OverlayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_overlay, parent, false);
        return new OverlayViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return overlays.size();
    }

    public interface OnOverlaySelectedListener {
        void onOverlaySelected(int overlayResId);
    }

    public static class OverlayViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View selected, none;
        public OverlayViewHolder( View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.overlay_img);
            this.selected = itemView.findViewById(R.id.overlay_selected);
            this.none = itemView.findViewById(R.id.overlay_none);
        }
    }
}
