/*
 * Shows overlay filters as circular thumbnails taken from each filter's bitmap, with a mark on the
 * selected one. selectedPosition starts at 0, so the first overlay is marked before any tap. A tap
 * records the old and new positions, tells the listener and asks RecyclerView to rebind both rows.
 * onBindViewHolder then shows the mark only on the row that matches selectedPosition.
 */
package com.bramerel.videomaker.app.editphoto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.filter.gpu.GPUFilterBase;
import com.videomaker.photoslideshow.musicvideo.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.OverlayHolder> {

    public interface OverlayChangeListener {
        void onOverlayChanged(int oldIndex, int newIndex);
    }
    
    private final Context context;
    private final ArrayList<GPUFilterBase> overlays;
    
    private OverlayChangeListener listener = null;
    private int selectedPosition = 0;
    
    public OverlayAdapter(Context context, ArrayList<GPUFilterBase> overlays) {
        this.context = context;
        this.overlays = overlays;
    }
    
    private void onOverlaySelected(int position, View v) {
        int oldPosition = selectedPosition;
        selectedPosition = position;

        // The listener call and the two row refreshes run only when a listener is set, but
        // selectedPosition changes either way. Tapping the row that is already selected reports
        // equal old and new indices.
        if(this.listener != null) {
            listener.onOverlayChanged(oldPosition, position);
            notifyItemChanged(oldPosition);
            notifyItemChanged(position);
        }
    }
    
    @Override
    public void onBindViewHolder(OverlayHolder holder, int position) {
        Bitmap overlayImg = overlays.get(position).getBitmap();
        holder.overlayImage.setImageBitmap(overlayImg);

        // The lambda captures the bound position, so the index it reports is the one from bind
        // time.
        holder.itemView.setOnClickListener((View v) -> onOverlaySelected(position, v));
        
        if(position == selectedPosition) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so every row keeps the same size.
            holder.selectedMark.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public OverlayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.overlay_item, parent, false);
        return new OverlayHolder(v);
    }
    
    public OverlayAdapter setListener(OverlayChangeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        return this.overlays.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    
    public static class OverlayHolder extends RecyclerView.ViewHolder {

        CircleImageView overlayImage;
        View selectedMark;
        public OverlayHolder(View v) {
            super(v);
            this.overlayImage = v.findViewById(R.id.img_overlay);
            this.selectedMark = v.findViewById(R.id.overlay_selected);
        }

    }
}
