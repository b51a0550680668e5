/*
 * Shows a fixed strip of image filter choices, each with an icon and a label, and tracks which one
 * is chosen. The constructor builds the list once. Binding shows the selection marker on any
 * option whose premium flag is set. A tap moves that flag from the option at selectedPosition to
 * the tapped one, refreshes both rows and hands the option to the listener. The flags and
 * selectedPosition have to stay in step: the first option is built with an extra true argument,
 * and selectedPosition starts at 0 to point at it.
 */
package com.bramerel.videomaker.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.videomaker.app.filter.FilterOption;
import com.bramerel.videomaker.app.filter.FilterType;
import com.videomaker.photoslideshow.musicvideo.R;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    /**
     * Order is fixed in the constructor, and the index is the adapter position, so
     * selectedPosition indexes straight into this list.
     */
    private final List<FilterOption> filters;
    private final FilterAdapter.OnFilterSelectedListener listener;
    /**
     * Index of the option whose flag selectFilter will clear on the next tap.
     */
    private int selectedPosition = 0;

    public FilterAdapter(Context context, FilterAdapter.OnFilterSelectedListener listener) {
        this.listener = listener;
        filters = new ArrayList<>();

        // Entry 0 is the no-filter choice and the only one built with the extra true argument,
        // which pairs with selectedPosition starting at 0.
        filters.add(new FilterOption(R.drawable.filter_default, "None", FilterType.NONE,true));

        filters.add(new FilterOption(R.drawable.snow, "Snow", FilterType.SNOW));
        filters.add(new FilterOption(R.drawable.bw, "BW", FilterType.GRAY));

        filters.add(new FilterOption(R.drawable.l1, "L1", FilterType.LUT1));
        filters.add(new FilterOption(R.drawable.l2, "L2", FilterType.LUT2));
        filters.add(new FilterOption(R.drawable.l3, "L3", FilterType.LUT3));
        filters.add(new FilterOption(R.drawable.l4, "L4", FilterType.LUT4));
        filters.add(new FilterOption(R.drawable.l5, "L5", FilterType.LUT5));

        filters.add(new FilterOption(R.drawable.m1, "M1", FilterType.MOVIE1));
        filters.add(new FilterOption(R.drawable.m2, "M2", FilterType.MOVIE2));
        filters.add(new FilterOption(R.drawable.m3, "M3", FilterType.MOVIE3));
        filters.add(new FilterOption(R.drawable.m4, "M4", FilterType.MOVIE4));
        filters.add(new FilterOption(R.drawable.m5, "M5", FilterType.MOVIE5));
        filters.add(new FilterOption(R.drawable.m6, "M6", FilterType.MOVIE6));
        filters.add(new FilterOption(R.drawable.m7, "M7", FilterType.MOVIE7));
        filters.add(new FilterOption(R.drawable.m8, "M8", FilterType.MOVIE8));
        filters.add(new FilterOption(R.drawable.m9, "M9", FilterType.MOVIE9));
        filters.add(new FilterOption(R.drawable.m10, "M10", FilterType.MOVIE10));
        filters.add(new FilterOption(R.drawable.m11, "M11", FilterType.MOVIE11));
        filters.add(new FilterOption(R.drawable.m12, "M12", FilterType.MOVIE12));
        filters.add(new FilterOption(R.drawable.m13, "M13", FilterType.MOVIE13));
        filters.add(new FilterOption(R.drawable.m14, "M14", FilterType.MOVIE14));
        filters.add(new FilterOption(R.drawable.m15, "M15", FilterType.MOVIE15));
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        final FilterOption filter = filters.get(position);
        holder.name.setText(filter.label);
        holder.icon.setImageResource(filter.filterId);
        // The premium flag is what selectFilter sets and clears, so here it decides whether this
        // row shows the selection marker.
        if (filter.premium){
            holder.selected.setVisibility(View.VISIBLE);
        }else {
            holder.selected.setVisibility(View.GONE);
        }
        // The bound option object is captured, while the position is read from the holder only
        // when the tap happens.
        holder.itemView.setOnClickListener(v -> selectFilter(filter, holder, v));
    }

    /**
     * The old flag is cleared before the new one is set, so tapping the current choice leaves it
     * set. For example, tapping row 3 while row 0 is chosen clears 0, refreshes row 0, flags 3,
     * stores 3, refreshes row 3, then tells the listener.
     */
    private void selectFilter(FilterOption filter,FilterViewHolder holder,View view){
        filters.get(selectedPosition).premium = false;
        notifyItemChanged(selectedPosition);
        filter.premium = true;
        selectedPosition = holder.getAdapterPosition();
        notifyItemChanged(selectedPosition);
        listener.onFilterSelected(filter);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(FilterOption filter);
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        View selected;

        public FilterViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.filter_icon);
            name = itemView.findViewById(R.id.filter_name);
            selected = itemView.findViewById(R.id.filter_selected);
        }
    }
}
