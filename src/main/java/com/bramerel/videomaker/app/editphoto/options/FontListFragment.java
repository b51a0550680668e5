/*
 * Builds its whole view in code as a horizontal RecyclerView, with no layout file. onCreateView
 * fills the shared typefaces list, and the inner adapter binds rows and taps by their index in
 * that same list. The listener is read only when a row is tapped, so it can be set before or after
 * the view exists.
 */
package com.bramerel.videomaker.app.editphoto.options;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.videomaker.app.editphoto.adjust.base.BaseOptionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The text editor's font panel: the system's sans, serif and monospace faces. A tap hands the
 * face and its position to the listener.
 */
public class FontListFragment extends BaseOptionFragment {
    private final List<Typeface> typefaces = new ArrayList<>();
    private FontListener listener;

    /**
     * Returns this so the call can be chained right after construction.
     */
    public FontListFragment setListener(FontListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared first because onCreateView runs again each time the view is recreated; without
        // it the three faces would be added again every time. Afterwards, positions 0, 1 and 2 are
        // the default, serif and monospace faces.
        typefaces.clear();
        typefaces.add(Typeface.DEFAULT);
        typefaces.add(Typeface.SERIF);
        typefaces.add(Typeface.MONOSPACE);
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        list.setAdapter(new FontAdapter());
        return list;
    }

    private class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Each row is a bare TextView showing the same sample text. Padding is 16 dp turned into
         * pixels, e.g. 32 px at density 2, and setTextSize(20) is in sp.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView sample = new TextView(parent.getContext());
            int padding = Math.round(16 * parent.getResources().getDisplayMetrics().density);
            sample.setPadding(padding, padding, padding, padding);
            sample.setTextSize(20);
            sample.setTextColor(Color.WHITE);
            sample.setText("Abc");
            // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(sample) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setTypeface(typefaces.get(position));
            // The position is read when the tap happens, not when the row is bound, so the
            // listener gets the row's current place in the adapter.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTypefaceChanged(typefaces.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return typefaces.size();
        }
    }

    public interface FontListener {
        void onTypefaceChanged(Typeface typeface, int position);
    }
}
