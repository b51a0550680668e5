/*
 * Shows a list of transitions with icon and title, marks the chosen one, and passes the tapped
 * item to the listener. Each item's premium flag drives the marker. A tap clears the flag on the
 * item at selectedPosition, sets it on the tapped item, refreshes both rows and notifies the
 * listener.
 */
package com.bramerel.videomaker.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.videomaker.app.filter.EffectItem;
import com.videomaker.photoslideshow.musicvideo.R;

import java.util.List;

public class TransitionAdapter extends RecyclerView.Adapter<TransitionAdapter.TransitionViewHolder> {

    private List<EffectItem> items;
    private OnTransitionSelectedListener listener;
    /**
     * Starts at 0 whatever flags the items arrive with, so the first tap clears row 0's flag.
     */
    private int selectedPosition = 0;

    public TransitionAdapter(Context context, List<EffectItem> items, OnTransitionSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(TransitionViewHolder holder, int position) {
        final EffectItem item = items.get(position);
        holder.name.setText(item.title);
        holder.icon.setImageResource(item.id);
        // The premium flag serves as the selection mark that selectItem moves.
        if (item.premium){
            holder.selected.setVisibility(View.VISIBLE);
        }else {
            holder.selected.setVisibility(View.GONE);
        }
        // Captures the bound item; the position is taken from the holder only when the tap
        // happens.
        holder.itemView.setOnClickListener(v -> selectItem(item, holder, v));
    }

    /**
     * The old flag is cleared first, so tapping the chosen item leaves it chosen. For example,
     * with row 0 chosen, tapping row 2 clears 0, refreshes it, flags 2, stores 2 and refreshes row
     * 2.
     */
    private void selectItem(EffectItem item,TransitionViewHolder holder,View view){
        items.get(selectedPosition).premium = false;
        notifyItemChanged(selectedPosition);
        item.premium = true;
        selectedPosition = holder.getAdapterPosition();
        notifyItemChanged(selectedPosition);
        listener.onTransitionSelected(item);
    }

    @Override
    public TransitionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transition, parent, false);
        return new TransitionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnTransitionSelectedListener {
        void onTransitionSelected(EffectItem transition);
    }

    public static class TransitionViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        View selected;

        public TransitionViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.transition_icon);
            name = itemView.findViewById(R.id.transition_name);
            selected = itemView.findViewById(R.id.transition_selected);
        }
    }
}
