/*
 * Shows sticker icons loaded through Glide from asset-relative paths. On a tap it hands the
 * listener the tapped item's path rather than its position. The listener is set after construction
 * and may stay null, in which case taps do nothing.
 */
package com.bramerel.videomaker.app.editphoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.videomaker.photoslideshow.musicvideo.R;

import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {
    
    private Context context;
    private List<String> items;
    
    public interface StickerSelectListener{
        void onStickerSelected(String assetPath);
    }
    private StickerSelectListener listener;

    public StickerAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }
    
    private void onItemClick(String assetPath, View v) {
        if(listener != null) {
            listener.onStickerSelected(assetPath);
        }
    }
    
    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
        
        // The click lambda below captures this path, so the listener receives the string itself
        // and never has to look it up by index.
        String assetPath = items.get(position);
        RequestBuilder rb = Glide.with(this.context).asBitmap();
        rb.load("file:///android_asset/" + assetPath);
        rb.into(holder.iconView);

        holder.iconView.setOnClickListener((View v) -> onItemClick(assetPath, v));
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_sticker_item, parent, false);
        return new StickerHolder(v);
    }
    
    public void setListener(StickerSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    class StickerHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        StickerHolder(View v) {
            super(v);
            this.iconView = v.findViewById(R.id.img_icon);
        }

    }
}
