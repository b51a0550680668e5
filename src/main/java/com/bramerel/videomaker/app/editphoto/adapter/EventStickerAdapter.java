/*
 * Shows drawable resource ids as tappable sticker images. The listener is attached after
 * construction through setListener, which returns the adapter for chaining. A tap reports the
 * holder's position at the moment of the tap.
 */
package com.bramerel.videomaker.app.editphoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.videomaker.photoslideshow.musicvideo.R;

import java.util.List;

public class EventStickerAdapter  extends RecyclerView.Adapter<EventStickerAdapter.EventStickerHolder>{
	
	public interface EventStickerListener{
		void onEventClick(int position);
	}
	
	private List<Integer> items; 
	private EventStickerListener listener = null;
	
	public EventStickerAdapter(Context context, List<Integer> items) {
		this.items = items;
	}
	

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(final EventStickerHolder holder, int position) {
		final Integer drawableId = items.get(position);
		// Items are drawable resource ids, unboxed here for setImageResource.
		holder.eventImage.setImageResource(drawableId); 
		holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setListener has been given a non-null listener. The
                // reported position is NO_POSITION (-1) if the holder has been unbound.
                if(listener != null) {
                    listener.onEventClick(holder.getAdapterPosition());
                }
            }
        });
	} 


	@Override
	public EventStickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_event, parent, false);
		return new EventStickerHolder(v);
	}
	
	public EventStickerAdapter setListener(EventStickerListener listener) {
		this.listener = listener;
		return this;
	}

	class EventStickerHolder extends RecyclerView.ViewHolder {
		ImageView eventImage;
		
		EventStickerHolder(View v) {
			super(v);
			eventImage = v.findViewById(R.id.imageview);
		}

	}
}
