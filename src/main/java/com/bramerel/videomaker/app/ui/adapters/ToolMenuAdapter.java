/*
 * Shows the editing tools as icon-and-name rows, colors the selected tool in the accent color and
 * all others white, and reports the id of each tapped tool to a listener. The selection is kept as
 * a tool id, not as a list position.
 */
package com.bramerel.videomaker.app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.videomaker.app.filter.ToolItem;
import com.videomaker.photoslideshow.musicvideo.R;

import java.util.ArrayList;
import java.util.List;

public class ToolMenuAdapter extends RecyclerView.Adapter<ToolMenuAdapter.ToolViewHolder> {

    public static class ToolViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        public ToolViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.tool_icon);
            name = itemView.findViewById(R.id.tool_name);
        }
    }

    private final Context context;
    private final List<ToolItem> tools;

    private OnToolSelectedListener listener;
    private int selectedIndex;

    public ToolMenuAdapter(Context context, OnToolSelectedListener listener) {
        this.tools = new ArrayList<>();
        // Holds a tool id; 0 is the transition tool, so it starts highlighted.
        selectedIndex = 0;

        this.context = context;

        // List order and ids differ: overlay (id 4) is third, music (2) fourth, duration (3)
        // fifth.
        tools.add(new ToolItem(0, R.drawable.ic_transition, R.string.transition));
        tools.add(new ToolItem(1, R.drawable.ic_filter, R.string.filter));
        tools.add(new ToolItem(4, R.drawable.ic_layers, R.string.overlay));
        tools.add(new ToolItem(2, R.drawable.ic_music, R.string.music));
        tools.add(new ToolItem(3, R.drawable.ic_clock, R.string.duration));
        tools.add(new ToolItem(5, R.drawable.ic_ratio, R.string.ratio));
        tools.add(new ToolItem(6, R.drawable.ic_photo, R.string.edit_photo));
        tools.add(new ToolItem(7, R.drawable.ic_sort, R.string.sort));
        this.listener = listener;
    }

    private void onToolClicked(ToolItem tool, View view) {
        // Tool 7 never becomes the highlight but is still reported; other ids move the highlight,
        // for example tapping music sets 2.
        if (tool.id != 7) {
            selectedIndex = tool.id;
            // Every row is rebound so the previous highlight turns white.
            notifyDataSetChanged();
        }
        this.listener.onToolSelected(tool.id);
    }

    @Override
    public void onBindViewHolder(ToolViewHolder holder, int position) {
        final ToolItem tool = tools.get(position);

        holder.icon.setImageResource(tool.icon);
        holder.name.setText(tool.name);

        // Compared with the tool id, so highlighting follows ids even though rows are ordered
        // differently.
        if (selectedIndex == tool.id) {
            holder.icon.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent));
            holder.name.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.icon.setColorFilter(Color.WHITE);
            holder.name.setTextColor(Color.WHITE);
        }

        holder.itemView.setOnClickListener(view -> onToolClicked(tool, view));
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tool, parent, false);
        return new ToolViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    public interface OnToolSelectedListener {

        void onToolSelected(int toolId);

    }

}
