/*
 * Shows a list of asset-relative image paths as sticker tiles, loading each one through Glide from
 * the app's assets folder. The constructor takes the context, the path list and an optional click
 * listener. onCreateViewHolder inflates a tile, and onBindViewHolder loads its image and wires its
 * tap. A tap reports the tile's current adapter position to the listener.
 */
package com.bramerel.videomaker.app.editphoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.videomaker.photoslideshow.musicvideo.R;

import java.util.List;

public class AssetStickerAdapter extends RecyclerView.Adapter<AssetStickerAdapter.AssetStickerHolder> {

    public interface StickerClickListener{
        void onStickerClick(int position);
    }
    
    private Context context;
    private List<String> assets;
    private StickerClickListener listener;
    
    public AssetStickerAdapter(Context context, List<String> assets, StickerClickListener listener) {
        this.context = context;
        this.assets = assets;
        this.listener = listener;
    }
    
    @Override
    public void onBindViewHolder(AssetStickerAdapter.AssetStickerHolder holder, int position) {

        String assetPath = this.assets.get(position);
        RequestBuilder rb = Glide.with(this.context).asBitmap();
        rb.load("file:///android_asset/"+ assetPath);
        rb.into(holder.stickerImage);

        holder.stickerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(listener != null) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // follows later moves. RecyclerView returns NO_POSITION (-1) when the holder
                    // no longer holds an item.
                    listener.onStickerClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public AssetStickerAdapter.AssetStickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.sticker_item, parent, false);
        return new AssetStickerHolder(v);
    }

    @Override
    public int getItemCount() {
        return this.assets.size();
    }

    public class AssetStickerHolder extends RecyclerView.ViewHolder {

        private ImageView stickerImage;
        private RelativeLayout stickerButton;

        public AssetStickerHolder(View v) {
            super(v);
            this.stickerImage = v.findViewById(R.id.img_sticker);
            this.stickerButton = v.findViewById(R.id.btn_icon_sticker);
        }

    }
}
