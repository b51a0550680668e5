/*
 * Lists the fixed choices of 3 to 8 seconds as radio rows, keeping one selected index and
 * reporting the chosen number of seconds to a listener on each tap.
 */
package com.bramerel.videomaker.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.videomaker.photoslideshow.musicvideo.R;

public class DurationAdapter extends RecyclerView.Adapter<DurationAdapter.DurationViewHolder> {

    public static class DurationViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        RadioButton radioButton;

        public DurationViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text_duration);
            radioButton = itemView.findViewById(R.id.radio_button);
        }
    }

    /**
     * Seconds shown by the rows; row i shows durations[i].
     */
    private final int[] durations;
    /**
     * Starts at 0, so the 3-second row is checked before any tap.
     */
    private int selectedIndex;
    private final OnDurationSelectedListener listener;

    public DurationAdapter(OnDurationSelectedListener listener) {
        durations = new int[]{3, 4, 5, 6, 7, 8};
        selectedIndex = 0;

        this.listener = listener;
    }

    private void onDurationClicked(DurationViewHolder holder, View view) {
        // The holder's current position is read at tap time; for example tapping the third row
        // sets index 2 and reports 5.
        selectedIndex = holder.getAdapterPosition();
        // Every row is rebound so the old radio button unchecks and the new one checks.
        notifyDataSetChanged();
        listener.onDurationSelected(durations[selectedIndex]);
    }

    @Override
    public void onBindViewHolder(DurationViewHolder holder, int position) {
        holder.text.setText(durations[position] + " seconds");
        // Only the row whose position equals selectedIndex is checked.
        holder.radioButton.setChecked(selectedIndex == position);
        holder.itemView.setOnClickListener(view -> onDurationClicked(holder, view));
    }

    @Override
    public DurationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trans_duration, parent, false);
        return new DurationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return durations.length;
    }

    public interface OnDurationSelectedListener {
        void onDurationSelected(int duration);
    }

}
